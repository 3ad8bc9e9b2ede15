package com.teldeza.wallpaper;

import android.view.View;
import android.widget.FrameLayout;

import com.teldeza.wallpaper.adapter.BannerInfoAdapter;
import com.teldeza.wallpaper.adapter.Popularadapter;
import com.teldeza.wallpaper.entity.WallPaperBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GridRowsTest {

    private static ArrayList<WallPaperBean> wallpapers(int count) {
        ArrayList<WallPaperBean> list = new ArrayList<WallPaperBean>();
        for (int i = 0; i < count; i++) {
            WallPaperBean bean = new WallPaperBean();
            bean.id = i;
            bean.path = "http://api.wallpaper.example/images/wp1.png";
            list.add(bean);
        }
        return list;
    }

    @Test
    public void twoWallpapersARowAndALoneOneHidesTheRightCell() {
        assertEquals(0, new Popularadapter(wallpapers(0)).getCount());
        assertEquals(2, new Popularadapter(wallpapers(4)).getCount());
        assertEquals(2, new BannerInfoAdapter(wallpapers(4)).getCount());
        Popularadapter one = new Popularadapter(wallpapers(1));
        assertEquals(1, one.getCount());
        View row = one.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        assertEquals(View.VISIBLE, row.findViewById(R.id.in1).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.in2).getVisibility());
    }
}
