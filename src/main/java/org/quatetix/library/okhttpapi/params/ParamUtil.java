/*
 * Turns an object's annotated fields into a list of name/value request parts by reflection.
 * toParams delegates to object2Params, which gathers the declared fields of the object's class and
 * of every superclass through getAllFields and fillSuperFields. It keeps only fields that carry
 * JsonColunm, hold a non-null value and have a supported simple type, and it turns each such value
 * into a string under the annotation's name. isBasicType and isWrapType decide which field types
 * count as simple. No state is kept between calls.
 */
package org.quatetix.library.okhttpapi.params;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.quatetix.library.json.JsonColunm;
import org.quatetix.library.okhttpapi.Part;
import org.quatetix.library.util.StringUtils;

/**
 * 类说明：请求参数转换工具类
 */
public class ParamUtil {

    /**
     * True for primitive types, for String, and for any class whose public static TYPE field holds
     * a primitive class. That last case covers wrappers such as Integer, because Integer.TYPE is
     * int.class.
     */
    public static boolean isBasicType(Class<?> clz) {

        if (clz.isPrimitive() || String.class.isAssignableFrom(clz)) {
            return true;
        }
        return isWrapType(clz);
    }

    /**
     * Any failure in the lookup gives false instead of an exception. For example, String has no
     * TYPE field, so getField throws and the result is false.
     */
    public static boolean isWrapType(Class<?> clz) {
        boolean result = false;
        try {
            result = ((Class<?>) clz.getField("TYPE").get(null)).isPrimitive();
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * A null src fails with a NullPointerException at entity.getClass(), and reflection errors
     * propagate to the caller.
     */
    public static List<Part> toParams(Object src) throws Exception {
        return ParamUtil.object2Params(src);
    }

    /**
     * 将实体类型（符合标准）转换为请求参数列表.
     *
     * @param entity 实体类型
     */
    private static List<Part> object2Params(Object entity) throws Exception {
        List<Part> params = new ArrayList<Part>();
        // Fields of the class itself come first, then those of each superclass, nearest first, so
        // parts are emitted in that order.
        List<Field> fields = getAllFields(entity.getClass());
        for (Field field : fields) {
            // Without setAccessible(true), field.get on a private, protected or package field
            // would throw IllegalAccessException.
            if (!Modifier.isPublic(field.getModifiers())) {
                field.setAccessible(true);
            }
            JsonColunm jsonColumn = field.getAnnotation(JsonColunm.class);
            if (jsonColumn != null) {
                // For primitive fields field.get returns a boxed value, so the null check only
                // ever skips object-typed fields. The primitive branches below rely on this
                // boxing; for example, an int field yields an Integer that the cast accepts.
                Object value = field.get(entity);
                if (value != null) {
                    String columnName = jsonColumn.name();
                    Class<?> fieldClazz = field.getType();
                    // Only Integer, String, Double, Float, Boolean, Long and their primitive forms
                    // produce a part. Other types that pass isBasicType, such as Short, Byte,
                    // Character or their primitives, fall through every branch and are dropped. A
                    // field declared as Object is never basic, so it is skipped even when it holds
                    // a String.
                    if (ParamUtil.isBasicType(fieldClazz)) {
                        if (Integer.class.isAssignableFrom(fieldClazz)) {
                            // For example, a field annotated with name "page" that holds 3 becomes
                            // a part built from "page" and "3".
                            Part part = new Part(columnName, String.valueOf((Integer) value));
                            // A part whose column name is empty is built but never added.
                            // Duplicates are filtered by contains, which compares parts through
                            // Part's equals.
                            if (!StringUtils.isEmpty(columnName)) {
                                if (!params.contains(part)) {
                                    params.add(part);
                                }
                            }
                        } else if (String.class.isAssignableFrom(fieldClazz)) {
                            Part part = new Part(columnName, String.valueOf((String) value));
                            if (!StringUtils.isEmpty(columnName)) {
                                if (!params.contains(part)) {
                                    params.add(part);
                                }
                            }
                        } else if (Double.class.isAssignableFrom(fieldClazz)) {
                            Part part = new Part(columnName, String.valueOf((Double) value));
                            if (!StringUtils.isEmpty(columnName)) {
                                if (!params.contains(part)) {
                                    params.add(part);
                                }
                            }
                        } else if (Float.class.isAssignableFrom(fieldClazz)) {
                            Part part = new Part(columnName, String.valueOf((Float) value));
                            if (!StringUtils.isEmpty(columnName)) {
                                if (!params.contains(part)) {
                                    params.add(part);
                                }
                            }
                        } else if (Boolean.class.isAssignableFrom(fieldClazz)) {
                            Part part = new Part(columnName, String.valueOf((Boolean) value));
                            if (!StringUtils.isEmpty(columnName)) {
                                if (!params.contains(part)) {
                                    params.add(part);
                                }
                            }
                        } else if (Long.class.isAssignableFrom(fieldClazz)) {
                            Part part = new Part(columnName, String.valueOf((Long) value));
                            if (!StringUtils.isEmpty(columnName)) {
                                if (!params.contains(part)) {
                                    params.add(part);
                                }
                            }
                        } else if (int.class.isAssignableFrom(fieldClazz)) {
                            Part part = new Part(columnName, String.valueOf((Integer) value));
                            if (!StringUtils.isEmpty(columnName)) {
                                if (!params.contains(part)) {
                                    params.add(part);
                                }
                            }
                        } else if (float.class.isAssignableFrom(fieldClazz)) {
                            Part part = new Part(columnName, String.valueOf((Float) value));
                            if (!StringUtils.isEmpty(columnName)) {
                                if (!params.contains(part)) {
                                    params.add(part);
                                }
                            }
                        } else if (double.class.isAssignableFrom(fieldClazz)) {
                            Part part = new Part(columnName, String.valueOf((Double) value));
                            if (!StringUtils.isEmpty(columnName)) {
                                if (!params.contains(part)) {
                                    params.add(part);
                                }
                            }
                        } else if (boolean.class.isAssignableFrom(fieldClazz)) {
                            Part part = new Part(columnName, String.valueOf((Boolean) value));
                            if (!StringUtils.isEmpty(columnName)) {
                                if (!params.contains(part)) {
                                    params.add(part);
                                }
                            }
                        } else if (long.class.isAssignableFrom(fieldClazz)) {
                            Part part = new Part(columnName, String.valueOf((Long) value));
                            if (!StringUtils.isEmpty(columnName)) {
                                if (!params.contains(part)) {
                                    params.add(part);
                                }
                            }
                        }
                    }
                }
            }
        }
        return params;
    }

    /**
     * Collects the class's own declared fields of any visibility, then appends the fields of its
     * superclasses.
     */
    private static List<Field> getAllFields(Class<?> objClass) {

        List<Field> fields = new ArrayList<Field>();
        Field[] declaredFields = objClass.getDeclaredFields();
        Collections.addAll(fields, declaredFields);
        fillSuperFields(fields, objClass);
        return fields;
    }

    /**
     * 类说明：获取父类字段
     *
     * @param fields:存放封装的字段（本类+父类）
     * @param subClass:子类
     */
    private static void fillSuperFields(List<Field> fields, Class<?> subClass) {

        // Recursion stops when getSuperclass returns null, which happens after Object, so fields
        // of every ancestor are appended.
        Class<?> superClass = subClass.getSuperclass();
        if (superClass != null) {
            Collections.addAll(fields, superClass.getDeclaredFields());
            fillSuperFields(fields, superClass);
        }
    }
}
