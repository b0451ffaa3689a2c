/*
 * Builds the main settings screen from an XML preference resource and routes each row click to
 * logging plus a screen, activity, store page, update check or cache clean. The language is read
 * once in onCreate and later decides whether the clean-cache row stays and whether its size
 * summary is loaded. A footer with three shortcut buttons is added in onBindListView only for
 * channels other than "5029" and only when SettingCategoryBinder reports not enabled, and
 * onAfterViewSetup wires those buttons under the same test. The wallpaper shortcut either opens
 * the installed package or offers a download, and the static downloadingFiles list stops the same
 * file from downloading twice at once.
 */
package com.dradenix.mjweather.setting.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.Preference;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.account.session.AccountProvider;
import com.dradenix.appupdate.UpdateChecker;
import com.dradenix.appupdate.handler.MarketScoreHandler;
import com.dradenix.badge.BadgeEvent;
import com.dradenix.badge.BadgeHelper;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.content.ConfirmDialogBuilder;
import com.dradenix.dialog.content.LoadingDialog;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.forum.util.ResourceUtil;
import com.dradenix.forum.util.ToastUtil;
import com.dradenix.http.MJHttpCallback2;
import com.dradenix.http.download.DownloadProgressListener;
import com.dradenix.http.download.FileDownloadRequest;
import com.dradenix.mjweather.MJApplication;
import com.dradenix.mjweather.NavigationManager;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.me.header.ClearCacheView;
import com.dradenix.mjweather.me.activity.InputSnsCodeActivity;
import com.dradenix.mjweather.me.activity.LauncherCameraActivity;
import com.dradenix.mjweather.me.activity.MojiAboutActivity;
import com.dradenix.mjweather.setting.activity.FeedBackActivity;
import com.dradenix.mjweather.setting.activity.SettingVoiceAlarmActivity;
import com.dradenix.mjweather.setting.SettingCategoryBinder;
import com.dradenix.mjweather.setting.task.CacheSizeTask;
import com.dradenix.mjweather.setting.task.callback.StringTaskCallback;
import com.dradenix.redpoint.RedPointManager;
import com.dradenix.settingpreference.BaseSettingFragment;
import com.dradenix.settingpreference.pref.MJPreferenceCategory;
import com.dradenix.settingpreference.pref.MJPreferenceWithLeftIcon;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.CommonUtils;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.StoragePaths;
import com.dradenix.tool.ToastUtils;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.units.ELanguage;
import com.dradenix.tool.preferences.units.UnitPreferences;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.webview.BrowserActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public class MainSettingFragment extends BaseSettingFragment implements Preference.OnPreferenceClickListener, View.OnClickListener
{
    /**
     * Log tag for the key of every clicked preference.
     */
    private String logTag = "SettingFragment";
    /**
     * Time in milliseconds of the last shortcut click that isClickAllowed accepted; starting at 0,
     * the first click always passes.
     */
    private long lastClickTime;
    /**
     * Set once in onCreate; onAfterViewSetup reads it to keep or drop the clean-cache row, so the
     * language is not read again while the fragment lives.
     */
    private boolean isChineseLanguage;

    /**
     * Stays null until onAfterViewSetup, so a cache-size result that arrives earlier is dropped by
     * the null check in loadPointsSummary.
     */
    private Preference cleanCachePref;
    private ClearCacheView cacheCleaner;
    private MJPreferenceWithLeftIcon accountManagePref;
    private MJPreferenceWithLeftIcon feedBackPref;
    /**
     * Built in onCreate and used in onAfterViewSetup to apply the tool preferences to the main
     * category.
     */
    private SettingCategoryBinder featureGate;
    /**
     * These three views exist only when onBindListView added the footer; otherwise they stay null.
     */
    private TextView cameraShortcutView;
    private TextView wallpaperShortcutView;
    private TextView clockShortcutView;

    @Override
    protected int getPreferenceXmlRes()
    {
        return R.xml.setting_index;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Calls onStop on the cache view each time the fragment resumes.
        cacheCleaner.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The language is compared once here; later code uses only the stored flag.
        isChineseLanguage = UnitPreferences.getInstance().getLanguage() == ELanguage.CN;
        if (isChineseLanguage)
        {
            // Starts an asynchronous cache-size lookup, but its result is kept only if
            // cleanCachePref is already set by then.
            loadPointsSummary();
        }
        cacheCleaner = new ClearCacheView(getActivity());
        cacheCleaner.setListener(new ClearCacheView.ClearCacheListener()
        {
            @Override
            public void onCacheCleared()
            {
                // After a clean, the size is read again so the summary shows the new, usually
                // empty, value.
                loadPointsSummary();
                ToastUtils.showShortToastRes(R.string.Setting_clear_success);
            }
        });
        // Needs the fragment itself, so it can only be built after super.onCreate.
        featureGate = new SettingCategoryBinder(this);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Calls onRefresh on the cache view when the view is torn down.
        cacheCleaner.onRefresh();
    }

    @Override
    protected void onSetupView()
    {
        super.onSetupView();
        // Asks the cache view for its view before any click reaches cacheCleaner.getRootView in
        // onPreferenceClick.
        cacheCleaner.getView();

        feedBackPref = (MJPreferenceWithLeftIcon) findPreference("pref_key_help_feed_back");
        // The feedback badge shows for any positive count and also for the special value -65534;
        // zero or any other negative value leaves it off.
        int feedBackBadgeNum = BadgeHelper.getBadgeNum(getActivity(), BadgeEvent.TYPE.MESSAGE_FEED_BACK);
        if (feedBackBadgeNum == -65534 || feedBackBadgeNum > 0)
            feedBackPref.setShowBadge(true);
    }

    @Override
    protected void onAfterViewSetup()
    {
        super.onAfterViewSetup();
        // feedBackPref was found in onSetupView, so this method relies on that having run first.
        accountManagePref = (MJPreferenceWithLeftIcon) findPreference("pref_key_setting_item_account_manage");
        accountManagePref.setOnPreferenceClickListener(this);

        feedBackPref.setOnPreferenceClickListener(this);
        findPreference("pref_key_setting_item_message").setOnPreferenceClickListener(this);
        findPreference("pref_key_setting_item_personality_function").setOnPreferenceClickListener(this);
        findPreference("pref_key_setting_item_common").setOnPreferenceClickListener(this);
        findPreference("pref_key_about_moji").setOnPreferenceClickListener(this);
        findPreference("pref_key_goto_score").setOnPreferenceClickListener(this);
        findPreference("pref_key_check_app_update").setOnPreferenceClickListener(this);
        findPreference("pref_key_user_help").setOnPreferenceClickListener(this);

        cleanCachePref = findPreference("pref_key_clean_cache");
        final MJPreferenceCategory category = (MJPreferenceCategory) findPreference("setting_key");
        // Only the Chinese-language screen keeps the clean-cache row; for other languages it is
        // taken out of the "setting_key" category and gets no listener.
        if (isChineseLanguage)
        {
            cleanCachePref.setOnPreferenceClickListener(this);
        } else
        {
            category.removePreference(cleanCachePref);
        }
        // Uses the same test as onBindListView, so the shortcut views are non-null here only if
        // onBindListView ran before this method.
        if (!"5029".equals(MJApplication.mPKGChannel) && !new SettingCategoryBinder(this).isEnabled())
        {
            cameraShortcutView.setOnClickListener(this);
            wallpaperShortcutView.setOnClickListener(this);
            clockShortcutView.setOnClickListener(this);
        }
        featureGate.applyToolPreferences(category);
    }

    /**
     * Looks up the preference by key and removes it from the given category.
     */
    public void removePreferenceByKey(String key, MJPreferenceCategory category)
    {
        Preference preference = findPreference(key);
        category.removePreference(preference);
    }

    /**
     * Runs CacheSizeTask on a normal thread and writes its text result into the clean-cache
     * summary. "0K" clears the summary, and any other result such as "12.3M" is shown after the
     * point_used string. The callback calls equals on the result, so it expects a non-null string.
     */
    private void loadPointsSummary()
    {
        CacheSizeTask cacheSizeTask = new CacheSizeTask(ThreadPriority.NORMAL, new StringTaskCallback()
        {
            @Override
            public void onResult(String result)
            {
                if (cleanCachePref != null)
                {
                    if (result.equals("0K"))
                    {
                        cleanCachePref.setSummary("");
                    } else
                        cleanCachePref.setSummary(CommonUtils.getStringById(R.string.point_used) + result);
                }
            }
        });
        cacheSizeTask.execute(ThreadType.NORMAL_THREAD);
    }


    @Override
    public boolean onPreferenceClick(Preference preference)
    {
        Logger.debug(logTag, preference.getKey());
        switch (preference.getKey())
        {
            case "pref_key_setting_item_account_manage":
                EventManager.getInstance().logEvent(EVENT_TAG.SET_ACCOUNT_CLICK);
                // A signed-in user goes to the account settings screen; otherwise the code-based
                // login opens with a bottom-in animation.
                if (AccountProvider.getInstance().isLogin())
                {
                    navigateToPreference(preference);
                } else
                {
                    NavigationManager.openLoginBySnsCode(getActivity(), InputSnsCodeActivity.PENDING_TYPE_FOR_MANAGER_ACCOUNT);
                    if (getActivity() != null)
                        getActivity().overridePendingTransition(R.anim.open_activity_bottom_in, R.anim.empty_instead);
                }
                break;
            case "pref_key_setting_item_message":
                EventManager.getInstance().logEvent(EVENT_TAG.SET_PUSH_CLICK);
                navigateToPreference(preference);

                break;
            case "pref_key_setting_item_personality_function":
                EventManager.getInstance().logEvent(EVENT_TAG.SET_FUNCTION_CLICK);
                navigateToPreference(preference);

                break;
            case "pref_key_setting_item_common":
                EventManager.getInstance().logEvent(EVENT_TAG.SET_COMMON_CLICK);
                navigateToPreference(preference);
                break;
            case "pref_key_about_moji":
                EventManager.getInstance().logEvent(EVENT_TAG.SET_ABOUTMOJI_CLICK);
                Intent intent = new Intent();
                intent.setClass(getActivity().getApplicationContext(), MojiAboutActivity.class);
                startActivity(intent);
                break;
            case "pref_key_help_feed_back":
                EventManager.getInstance().logEvent(EVENT_TAG.SET_FEEDBACK_CLICK);
                // Clears red point 22 before the feedback screen opens.
                RedPointManager.getInstance().clearRedPoint(22);
                intent = new Intent();
                intent.setClass(getActivity().getApplicationContext(), FeedBackActivity.class);
                startActivity(intent);
                break;
            case "pref_key_goto_score":
                EventManager.getInstance().logEvent(EVENT_TAG.SET_PRAISE_CLICK);
                Logger.debug(logTag, preference.getKey());
                // The argument is used only if opening a store intent throws.
                openAppStore("http://www.weather-app.example");
                break;
            case "pref_key_check_app_update":
                EventManager.getInstance().logEvent(EVENT_TAG.SET_CHECK);
                // The check runs only when the network is available; otherwise a toast is shown
                // and nothing is sent.
                if (DeviceUtil.isNetworkAvailable())
                {
                    final MJDialog updateDialog = new LoadingDialog.LoadingBuilder(getActivity())
                            .setMessage(getString(R.string.alert_loading))
                            .create();
                    // The loading dialog stays up until the update handler calls clear.
                    updateDialog.show();
                    //检查更新
                    UpdateChecker mCheckMiniUpdate = new UpdateChecker();
                    mCheckMiniUpdate.checkUpdate(new MarketScoreHandler(getActivity())
                    {
                        @Override
                        public void clear()
                        {
                            // clear dismisses the dialog the check opened.
                            if (updateDialog != null)
                            {
                                updateDialog.dismiss();
                            }
                        }
                    });
                } else
                {
                    Toast.makeText(AppContext.getContext(), R.string.network_exception, Toast.LENGTH_SHORT).show();
                }
                break;
            case "pref_key_clean_cache":
                // Hands the click to the cache view, which shows its own flow and calls
                // onCacheCleared when done.
                cacheCleaner.onClick(cacheCleaner.getRootView());
                EventManager.getInstance().logEvent(EVENT_TAG.ME_CLEAN_CLICK);
                break;
            case "pref_key_user_help":
                Intent intent1 = new Intent(getActivity(), BrowserActivity.class);
                intent1.putExtra("title", ResourceUtil.getString(R.string.pref_key_user_help));
                // The help page URL carries the app version from DeviceUtil and appshare=0.
                intent1.putExtra("target_url", "http://help.weather-app.example/waphelp/index_new.php?Version=" + DeviceUtil.getVersion() + "&appshare=0");
                startActivity(intent1);
                break;
        }
        return false;
    }

    public void openAppStore(String fallbackLink)
    {
        Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + getActivity().getPackageName()));

        List<ResolveInfo> list = getActivity().getPackageManager().queryIntentActivities(goToMarket, 0);

        try
        {
            if (list != null && list.size() > 0)
            {
                getActivity().startActivity(Intent.createChooser(goToMarket, ""));
            } else
            {

                getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dradenix.mjweather"))
                        .setPackage("com.android.vending"));
            }
        } catch (Exception e)
        {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(fallbackLink));
            getActivity().startActivity(intent);
        }
    }

    /**
     * Strips the "pref_key_" prefix and passes the rest to NavigationManager.openSetting. For
     * example, "pref_key_setting_item_common" becomes "setting_item_common".
     */
    private void navigateToPreference(Preference preference)
    {
        String name = preference.getKey().replace("pref_key_", "");
        NavigationManager.openSetting(getActivity(), name);
    }

    @Override
    protected String getTitleText()
    {
        return getString(R.string.title_setting);
    }

    @Override
    protected void onBindListView(ListView listView)
    {
        super.onBindListView(listView);
        SettingCategoryBinder featureGate = new SettingCategoryBinder(this);
        if (!"5029".equals(MJApplication.mPKGChannel) && !featureGate.isEnabled())
        {
            View footerView = createFooterView();
            listView.addFooterView(footerView);
            bindShortcutViews(footerView);
        }
    }

    /**
     * Finds the three shortcut TextViews in the inflated footer; onAfterViewSetup later attaches
     * click listeners to them.
     */
    private void bindShortcutViews(View footerView)
    {
        cameraShortcutView = (TextView) footerView.findViewById(R.id.tv_shortcut_camera);
        wallpaperShortcutView = (TextView) footerView.findViewById(R.id.tv_shortcut_wallpaper);
        clockShortcutView = (TextView) footerView.findViewById(R.id.tv_shortcut_clock);
    }

    private View createFooterView()
    {
        // Inflated with no parent because the ListView attaches it as a footer.
        return LayoutInflater.from(getActivity())
                .inflate(R.layout.setting_layout_footer_index, null);
    }

    @Override
    public void onClick(View v)
    {
        if (isClickAllowed(500))
        {
            switch (v.getId())
            {
                case R.id.tv_shortcut_camera:
                    createDesktopShortcut(getActivity());
                    break;
                case R.id.tv_shortcut_wallpaper:
                    launchPackage("com.dradenix.wallpaper");
                    break;
                case R.id.tv_shortcut_clock:
                    startActivity(new Intent(getActivity(), SettingVoiceAlarmActivity.class));
                    break;
            }
        }
    }

    /**
     * Sends the launcher install-shortcut broadcast for a home-screen icon that opens
     * LauncherCameraActivity, with the given label and icon. "duplicate" set to false asks the
     * launcher not to add a second copy. The result is not reported back, so the caller cannot
     * know whether the icon was added.
     */
    private void createDesktopShortcut(Context context)
    {
        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.sns_moji_scenery));
        ComponentName componentName = new ComponentName(context, LauncherCameraActivity.class);
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
        launcherIntent.setComponent(componentName);
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launcherIntent);
        intent.putExtra("duplicate", false);
        Intent.ShortcutIconResource shortResource = Intent.ShortcutIconResource.fromContext(context, R.drawable.life_sns_take_photo);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, shortResource);
        context.sendBroadcast(intent);
    }

    /**
     * Accepts a click only when more than duration ms have passed since the last accepted one, and
     * then records the new time. With duration 500 and a last click at 1000, a click at 1300 (gap
     * 300) is refused and one at 1600 (gap 600) is accepted and stored. Math.abs also lets a click
     * through when the clock has moved back by more than duration.
     */
    private boolean isClickAllowed(long duration)
    {
        if (Math.abs(System.currentTimeMillis() - lastClickTime) > duration)
        {
            lastClickTime = System.currentTimeMillis();
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * An installed package opens through its launch intent. If it has none, the wallpaper package
     * is tried through its explicit main class and started only when that resolves, and any other
     * package is just logged. When the package is missing, only the wallpaper package offers a
     * download; any other package gets no response.
     */
    private void launchPackage(String packageName)
    {
        if (isPackageInstalled(packageName))
        {
            Intent packageIntent = getActivity().getPackageManager().getLaunchIntentForPackage(packageName);
            if (packageIntent != null)
            {
                startActivity(packageIntent);
            } else
            {
                if ("com.dradenix.wallpaper".equals(packageName))
                {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.setClassName(packageName, "com.dradenix.wallpaper.WallpaperMain");
                    List<ResolveInfo> resolveInfos = getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    if (resolveInfos.size() >= 1)
                    {
                        startActivity(intent);
                    }
                } else
                {
                    Logger.error(logTag, "No entry found for Package:" + packageName + "!");
                }
            }
        } else
        {
            if ("com.dradenix.wallpaper".equals(packageName))
            {
                showDownloadDialog(getString(R.string.wallpaper_desc), "http://download.weather-app.example/download/apps/WeatherWallpaper.apk");
            }
        }
    }

    /**
     * Shows a download-or-cancel dialog. Download needs mounted external storage, no download
     * already under way for the same file name, and a network connection, checked in that order.
     * It then makes the download folder if needed, deletes any old APK, marks the file as
     * downloading and starts the request.
     */
    private void showDownloadDialog(String content, final String url)
    {
        new ConfirmDialogBuilder.BasicBuilder(getActivity())
                .setContent(content)
                .setPositiveText(R.string.download)
                .setNegativeText(R.string.cancel)
                .setPositiveListener(new ConfirmDialogBuilder.OnButtonClickListener()
                {
                    @Override
                    public void onClick(MJDialog dialog, ETypeAction buttonClick)
                    {
                        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                        {
                            ToastUtil.showMessage(MainSettingFragment.this.getActivity(), MainSettingFragment.this.getString(R.string.rc_nosdcardOrProtocted), Toast.LENGTH_LONG);
                        } else
                        {
                            // The key is the part of the URL after the last slash, so the
                            // wallpaper URL gives "WeatherWallpaper.apk".
                            final String fileName = url.substring(url.lastIndexOf("/") + 1);
                            //正在下载
                            if (downloadingFiles.contains(fileName))
                            {
                                ToastUtil.showShortResMessage(getActivity(), R.string.rc_downloading);
                            } else if (!DeviceUtil.isNetworkAvailable())
                            {
                                ToastUtil.showShortResMessage(getActivity(), R.string.network_exception);
                            } else
                            {
                                File photoDir = new File(StoragePaths.getDownloadDir());
                                if (!photoDir.exists())
                                {
                                    photoDir.mkdirs();
                                }

                                final File apkFile = new File(StoragePaths.getDownloadDir() + "WeatherWallPaper.apk");
                                //下载前删除已存在的文件
                                if (apkFile.exists())
                                {
                                    apkFile.delete();
                                }

                                // Marked before the request starts, so a second tap during the
                                // download hits the downloading toast instead of starting again.
                                downloadingFiles.add(fileName);

                                ToastUtil.showShortResMessage(getActivity(), R.string.setting_start_download);

                                FileDownloadRequest downloadTask = new FileDownloadRequest(
                                        StoragePaths.getDownloadDir() + "WeatherWallPaper.apk",
                                        url,
                                        new DownloadProgressListener()
                                        {
                                            @Override
                                            public void onProgress(long current, long total, boolean success)
                                            {
                                                // Only the success call acts: the file is unmarked
                                                // and the system installer is opened on the saved
                                                // APK. Progress calls before that do nothing.
                                                if (success)
                                                {
                                                    downloadingFiles.remove(fileName);
                                                    try
                                                    {
                                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                                        // NEW_TASK is set so the installer can start even
                                                        // when the callback runs outside a normal activity
                                                        // flow.
                                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                                                        startActivity(intent);
                                                    } catch (Throwable e)
                                                    {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        }
                                );
                                downloadTask.enqueueWithCallback2(new MJHttpCallback2<Response>()
                                {
                                    @Override
                                    public Response onConvertNotUI(Response response)
                                    {
                                        // The raw response is passed through unchanged; the file
                                        // is written by the progress listener's request, not here.
                                        return response;
                                    }

                                    @Override
                                    public void onSuccess(Response response)
                                    {
                                    }

                                    @Override
                                    public void onFailed(Exception e)
                                    {
                                        // a failed or broken download may be tried again
                                        downloadingFiles.remove(fileName);
                                    }
                                });
                            }
                        }
                    }
                })
                .setNegativeListener(new ConfirmDialogBuilder.OnButtonClickListener()
                {
                    @Override
                    public void onClick(MJDialog dialog, ETypeAction buttonClick)
                    {
                        dialog.dismiss();
                    }
                })
                .show();
    }


    /**
     * Static, so the list outlives the fragment and blocks a new download of the same file name
     * for as long as the process lives, until success or failure removes it.
     */
    public static final ArrayList<String> downloadingFiles = new ArrayList<String>();

    /**
     * Scans the full list of installed applications for an exact package-name match; any exception
     * from the package manager is logged and counts as not installed.
     */
    private boolean isPackageInstalled(String packageName)
    {
        try
        {
            List<ApplicationInfo> packages = getActivity().getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
            for (ApplicationInfo packageInfo : packages)
            {
                if (packageInfo.packageName.equals(packageName))
                {
                    return true;
                }
            }
            return false;

        } catch (Exception e)
        {
            Logger.logException("checkIsInstalledApk", e);
            return false;
        }
    }

}
