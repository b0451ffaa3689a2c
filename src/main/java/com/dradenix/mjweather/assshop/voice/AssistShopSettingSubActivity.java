/*
 * Opens one of two settings screens in the same container, chosen by the enum name that
 * openSetting puts in the "setting_type" extra. The voice screen only adds its fragment. The
 * avatar screen adds the local avatar list and a Finish action in the title bar, hidden at first
 * and shown through changeTitleBarText while editing.
 */
package com.dradenix.mjweather.assshop.voice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dradenix.base.MJActivity;
import com.dradenix.mjweather.R;
import com.dradenix.titlebar.MJTitleBar;

/**
 * The assistant's local settings, opened from the assistant settings: the avatars on the device
 * (LocalAvatarFragment, a long press edits them; the title's Finish ends editing) or the voices
 * (VoiceSettingFragment).
 */
public class AssistShopSettingSubActivity extends MJActivity {

    public enum SettingType {
        AVATAR, VOICE
    }

    private LocalAvatarFragment avatarFragment;
    private View finishAction;

    public static void openSetting(SettingType type, Activity activity) {
        Intent intent = new Intent(activity, AssistShopSettingSubActivity.class);
        intent.putExtra("setting_type", type.name());
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_fragment);
        MJTitleBar titleBar = (MJTitleBar) findViewById(R.id.mj_title_bar);
        // The extra must hold a SettingType name, since valueOf throws on a missing or unknown
        // one. The voice path returns here, so avatarFragment and finishAction are set only for
        // the avatar screen.
        if (SettingType.valueOf(getIntent().getStringExtra("setting_type")) == SettingType.VOICE) {
            titleBar.setTitleText(R.string.voice_shop_setting);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, VoiceSettingFragment.newInstance()).commit();
            return;
        }
        titleBar.setTitleText(R.string.setting_personality_function_assist);
        avatarFragment = (LocalAvatarFragment) LocalAvatarFragment.newInstance();
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, avatarFragment).commit();
        finishAction = titleBar.addAction(new MJTitleBar.TextAction(getString(R.string.finish)) {
            @Override
            public void onActionClick(View view) {
                // Pending deletions are applied before edit mode ends, then Finish is hidden
                // again.
                avatarFragment.applyDeletions();
                avatarFragment.setEditMode(false);
                changeTitleBarText(false);
            }
        });
        changeTitleBarText(false);
    }

    /** Shows the Finish action while the avatar list is being edited. */
    public void changeTitleBarText(boolean editMode) {
        // GONE rather than INVISIBLE, so the hidden action takes no room in the title bar.
        finishAction.setVisibility(editMode ? View.VISIBLE : View.GONE);
    }
}
