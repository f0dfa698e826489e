/*
 * Lets the user view and edit the camera IP address. onCreate fills the text field with the
 * address stored in Insta360Application. The confirm button writes a non-empty entry back there
 * and closes the screen.
 */
package com.cyvenor.explore.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyvenor.explore.Insta360Application;
import com.cyvenor.explore.R;

public class UpdateIPActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.et_ip)
    EditText etIp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_ip);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);

        String cameraIp = Insta360Application.getCameraIp();
        // A null stored address simply leaves the field empty.
        etIp.setText(cameraIp);
    }

    @OnClick(R.id.btn_confirm)
    public void confirm(){
        String ip = etIp.getText().toString();
        // An empty field keeps the old address and leaves the screen open. Any non-empty text is
        // saved exactly as typed, with no trimming or address-format check.
        if(!TextUtils.isEmpty(ip)){
            Insta360Application.setCameraIp(ip);
            finish();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_update_i, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
