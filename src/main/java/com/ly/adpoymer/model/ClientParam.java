package com.ly.adpoymer.model;

import java.util.List;

/**
 * What an fmobi ad request or statistics report sends; AdNetInterfaceManager writes it as JSON
 * under the names of JsonConstants.
 */
public class ClientParam {

    public enum AdType {
        open, insert, banner, natives, videos
    }

    public enum StatisticsType {
        ar, im, ck, fl
    }

    public enum NET {
        none, wifi, tow, three, four
    }

    public enum MNC {
        none, cmcc, cucc, ctcc
    }

    public enum SO {
        none, ver, hor
    }

    public enum OS {
        android
    }

    private float ver;
    private long ts;
    private String pid;
    private AdType adtype;
    private String exdata;
    private Dev dev;
    private String appsn;
    private String assn;
    private List<Ar> ar;

    public float getVer() {
        return ver;
    }

    public void setVer(float ver) {
        this.ver = ver;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public AdType getAdtype() {
        return adtype;
    }

    public void setAdtype(AdType adtype) {
        this.adtype = adtype;
    }

    public String getExdata() {
        return exdata;
    }

    public void setExdata(String exdata) {
        this.exdata = exdata;
    }

    public Dev getDev() {
        return dev;
    }

    public void setDev(Dev dev) {
        this.dev = dev;
    }

    public String getAppsn() {
        return appsn;
    }

    public void setAppsn(String appsn) {
        this.appsn = appsn;
    }

    public String getAssn() {
        return assn;
    }

    public void setAssn(String assn) {
        this.assn = assn;
    }

    public List<Ar> getAr() {
        return ar;
    }

    public void setAr(List<Ar> ar) {
        this.ar = ar;
    }

    public static class Ar {
        private String kw;
        private int hg;
        private int wt;
        private int pi;
        private int ps;

        public String getKw() {
            return kw;
        }

        public void setKw(String kw) {
            this.kw = kw;
        }

        public int getHg() {
            return hg;
        }

        public void setHg(int hg) {
            this.hg = hg;
        }

        public int getWt() {
            return wt;
        }

        public void setWt(int wt) {
            this.wt = wt;
        }

        public int getPi() {
            return pi;
        }

        public int getPs() {
            return ps;
        }
    }

    public static class Dev {
        private String bn;
        private String mn;
        private OS os;
        private String osver;
        private String rs;
        private String imei;
        private String imeiori;
        private String mac;
        private String macori;
        private String mac1;
        private String idfa;
        private String idfaori;
        private String aaid;
        private String anid;
        private String anidori;
        private String udid;
        private String duid;
        private NET net;
        private MNC mnc;
        private String ip;
        private SO so;
        private double lg;
        private double lt;

        public String getBn() {
            return bn;
        }

        public void setBn(String bn) {
            this.bn = bn;
        }

        public String getMn() {
            return mn;
        }

        public void setMn(String mn) {
            this.mn = mn;
        }

        public OS getOs() {
            return os;
        }

        public void setOs(OS os) {
            this.os = os;
        }

        public String getOsver() {
            return osver;
        }

        public void setOsver(String osver) {
            this.osver = osver;
        }

        public String getRs() {
            return rs;
        }

        public void setRs(String rs) {
            this.rs = rs;
        }

        public String getImei() {
            return imei;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public String getImeiori() {
            return imeiori;
        }

        public String getMac() {
            return mac;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public String getMacori() {
            return macori;
        }

        public String getMac1() {
            return mac1;
        }

        public String getIdfa() {
            return idfa;
        }

        public String getIdfaori() {
            return idfaori;
        }

        public String getAaid() {
            return aaid;
        }

        public String getAnid() {
            return anid;
        }

        public void setAnid(String anid) {
            this.anid = anid;
        }

        public String getAnidori() {
            return anidori;
        }

        public String getUdid() {
            return udid;
        }

        public String getDuid() {
            return duid;
        }

        public NET getNet() {
            return net;
        }

        public void setNet(NET net) {
            this.net = net;
        }

        public MNC getMnc() {
            return mnc;
        }

        public void setMnc(MNC mnc) {
            this.mnc = mnc;
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public SO getSo() {
            return so;
        }

        public void setSo(SO so) {
            this.so = so;
        }

        public double getLg() {
            return lg;
        }

        public double getLt() {
            return lt;
        }
    }
}
