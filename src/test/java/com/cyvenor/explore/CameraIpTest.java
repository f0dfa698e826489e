/*
 * Drives the camera IP entry screen on a Robolectric phone. It checks that the field is prefilled
 * with the address the phone points at, and that confirming an empty field keeps both the screen
 * and the stored address. It then checks that confirming a typed address stores it and returns to
 * the home screen.
 */
package com.cyvenor.explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.cyvenor.explore.ui.MainActivity;
import com.cyvenor.explore.ui.UpdateIPActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The camera IP screen shows the address in use and keeps a new one only when one is typed.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraIpTest {

    /**
     * Runs after each test so that no Phone opened here stays open into the next test.
     */
    @After
    public void closePhones() {
        Phone.closeAll();
    }

    @Test
    public void addressIsSavedOnlyWhenTyped() throws Exception {
        Phone phone = new Phone();
        phone.pointAtCamera("127.0.0.1");
        phone.launch();
        phone.start(new Intent().setClassName(phone.app, UpdateIPActivity.class.getName()));
        assertEquals("127.0.0.1", ((EditText) phone.view("et_ip")).getText().toString());

        // An empty entry is the case the screen must refuse: the asserts that follow expect no
        // navigation and the address from pointAtCamera left unchanged.
        phone.type("et_ip", "");
        phone.click("btn_confirm");
        assertTrue(phone.top() instanceof UpdateIPActivity);
        assertEquals("127.0.0.1", Insta360Application.getCameraIp());

        phone.type("et_ip", "localhost");
        phone.click("btn_confirm");
        assertTrue(phone.top() instanceof MainActivity);
        assertEquals("localhost", Insta360Application.getCameraIp());
    }
}
