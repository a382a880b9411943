/*
 * Checks that a Heart stored in a Bundle keeps its id, its non-ASCII name and its heart flag after
 * the Bundle is written to a Parcel and read back.
 */
package com.zalredex.dscun.bean.meet;

import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HeartTest {

    @Test
    public void keepsItsNameThroughABundle() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("heart", new Heart(7, "小红", true));
        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // Heart's class loader is passed so the Bundle can recreate the Heart when getParcelable
        // is called.
        Bundle read = parcel.readBundle(Heart.class.getClassLoader());
        parcel.recycle();

        Heart heart = read.getParcelable("heart");
        assertEquals(7, heart.getId());
        assertEquals("小红", heart.getName());
        assertTrue(heart.isHeart());
    }
}
