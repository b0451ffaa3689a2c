package com.dradenix.mjweather;

import android.os.Bundle;

import com.dradenix.areamanagement.data.AreaChangedEvent;
import com.dradenix.areamanagement.data.CityChangedEvent;
import com.dradenix.areamanagement.event.CityRemoveEvent;
import com.dradenix.bus.event.BusEvents.DefaultEvent;
import com.dradenix.bus.event.BusEvents.RefreshEvent;
import com.dradenix.bus.event.BusEvents.StateEvent;
import com.dradenix.bus.event.BusEvents.UpdateEvent;
import com.dradenix.credit.CreditEvent;
import com.dradenix.mjad.background.event.WeatherBackgroundEvent;
import com.dradenix.mjad.tab.model.UrlHolder;
import com.dradenix.mjnativepush.NativePushStub;
import com.dradenix.mjweather.assshop.event.AvatarAddToWindowEvent;
import com.dradenix.mjweather.assshop.event.AvatarChangeEvent;
import com.dradenix.mjweather.assshop.model.AvatarSlot;
import com.dradenix.mjweather.assshop.event.DismissDialogEvent;
import com.dradenix.mjweather.assshop.avatar2.OfficialAvatarFragment;
import com.dradenix.mjweather.assshop.avatar2.StarAvatarFragment;
import com.dradenix.mjweather.assshop.voice.ValuePair;
import com.dradenix.mjweather.assshop.voice.VoicePresenter;
import com.dradenix.mjweather.assshop.voice.VoiceShopFragment;
import com.dradenix.mjweather.assshop.voice.model.VoiceDuration;
import com.dradenix.mjweather.assshop.voice.model.VoiceEntityHolder;
import com.dradenix.mjweather.assshop.voice.model.VoiceProgress;
import com.dradenix.mjweather.assshop.voice.event.VoiceStatusEvent;
import com.dradenix.mjweather.feed.model.FeedRecord;
import com.dradenix.mjweather.me.activity.BaseAccountInputActivity;
import com.dradenix.mjweather.me.activity.FindPassUsePhoneActivity;
import com.dradenix.mjweather.me.activity.InputSnsCodeActivity;
import com.dradenix.mjweather.me.activity.LoginDialogActivity;
import com.dradenix.mjweather.me.header.BaseLoginView;
import com.dradenix.mjweather.me.header.MeHeaderCnView;
import com.dradenix.mjweather.me.header.MeHeaderView;
import com.dradenix.mjweather.setting.fragment.AccountManageFragment;
import com.dradenix.mjweather.shorttime.view.ShortTimeCurveView;
import com.dradenix.mjweather.voice.VoiceStateEvent;
import com.dradenix.mjweather.weather.WeatherPagePresenter;
import com.dradenix.mjweather.weather.adapter.WeatherCardAdapter;
import com.dradenix.mjweather.weather.avatar.AvatarView;
import com.dradenix.mjweather.weather.banner.BannerLoadEndEvent;
import com.dradenix.mjweather.weather.control.WeatherShorterAndInfoViewControl;
import com.dradenix.mjweather.weather.state.BooleanFlag;
import com.dradenix.mjweather.weather.state.StateFlagMarker;
import com.dradenix.mjweather.weather.state.StateMarker;
import com.dradenix.mjweather.weather.event.TitleBarUpdateEvent;
import com.dradenix.mjweather.weather.index.base.DressFragment;
import com.dradenix.mjweather.weather.index.base.IndexBaseFragment;
import com.dradenix.mjweather.weather.index.base.MakeupFragment;
import com.dradenix.mjweather.weather.index.event.ShareEvent;
import com.dradenix.mjweather.weather.index.topic.TopicPraiseEvent;
import com.dradenix.mjweather.weathercorrect.ui.ShortTimeEventDialogActivity;
import com.dradenix.novice.guide.AvatarGuideEvent;
import com.dradenix.novice.guide.GuideQueueEmptyEvent;
import com.dradenix.novice.result.TutorialEndEvent;
import com.dradenix.novice.result.TutorialWidgetEvent;
import com.dradenix.sharemanager.model.BoolHolder;
import com.dradenix.sharemanager.model.TextHolder;
import com.dradenix.weatherprovider.event.CityStateEvent;
import com.dradenix.zteweather.LiveTabShortcutEvent;
import com.garvenia.area.event.AreaAddedEvent;
import com.garvenia.area.event.AreaChangeEvent;
import com.garvenia.area.event.AreaOrderEvent;
import com.garvenia.area.event.AreaSelectEvent;
import com.garvenia.area.event.FragmentRemovedEvent;
import com.garvenia.area.event.PermissionEvent;
import com.garvenia.searchweather.model.TextRange;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class MojiSubscriberIndex implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> subscriberInfoMap;

    static {
        subscriberInfoMap = new HashMap();
        putSubscriberInfo(new SimpleSubscriberInfo(DressFragment.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("shareIndexDress", ShareEvent.class, ThreadMode.MAIN)}));
        putSubscriberInfo(new SimpleSubscriberInfo(MeHeaderView.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("refreshCredit", CreditEvent.class, ThreadMode.MAIN)}));
        putSubscriberInfo(new SimpleSubscriberInfo(MainActivity.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("processPermission", PermissionEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("eventUnusualWeather", String.class), new SubscriberMethodInfo("eventTutorialEnd", TutorialEndEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("updateZTECurrentAreaId", CityChangedEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("updateZteShortcut", AreaChangedEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("setLiveTabByShortcut", LiveTabShortcutEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("updateWidget", AreaChangeEvent.class, ThreadMode.MAIN)}));
        putSubscriberInfo(new SimpleSubscriberInfo(AccountManageFragment.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("eventUpdateBindPhoneSuccess", UpdateEvent.class)}));
        putSubscriberInfo(new SimpleSubscriberInfo(WeatherPagePresenter.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("updateTitleBarStateEvent", CityStateEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("eventAddAreaWeather", FragmentRemovedEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onLoginSuccess", StateEvent.class), new SubscriberMethodInfo("deleteZTECurrentAreaId", CityRemoveEvent.class, ThreadMode.MAIN)}));
        putSubscriberInfo(new SimpleSubscriberInfo(ShortTimeCurveView.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("startAnimation", ShortTimeCurveView.AnimationEvent.class, ThreadMode.MAIN)}));
        putSubscriberInfo(new SimpleSubscriberInfo(TabWeatherFragment.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("eventAreaManagementChange", AreaSelectEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("eventAddAreaWeather", AreaAddedEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("eventAddAreaWeather", TextRange.class, ThreadMode.MAIN), new SubscriberMethodInfo("eventSwitchArea", com.garvenia.searchweather.CityRemoveEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("hadleShareEvent", BoolHolder.class, ThreadMode.MAIN), new SubscriberMethodInfo("eventDeleteAreaWeather", AreaOrderEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("connectivityChange", StateFlagMarker.class, ThreadMode.MAIN), new SubscriberMethodInfo("eventWeiboOnActivityForResult", Bundle.class), new SubscriberMethodInfo("UpdateTopTitleBg", UrlHolder.class, ThreadMode.MAIN), new SubscriberMethodInfo("updateTitleBarEvent", TitleBarUpdateEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("changeBgAd", WeatherBackgroundEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("unusualWeathersEvent", NativePushStub.class, ThreadMode.MAIN), new SubscriberMethodInfo("updateWidget", TutorialWidgetEvent.class, ThreadMode.MAIN)}));
        putSubscriberInfo(new SimpleSubscriberInfo(BaseLoginView.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("eventWXLoginResult", TextHolder.class), new SubscriberMethodInfo("eventWeiboOnActivityForResult", Bundle.class)}));
        putSubscriberInfo(new SimpleSubscriberInfo(AvatarView.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("setPressedClear", AvatarView.ClearEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("setPressedPress", AvatarView.PressEvent.class, ThreadMode.MAIN)}));
        putSubscriberInfo(new SimpleSubscriberInfo(WeatherCardAdapter.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("updateCommentCount", FeedRecord.class, ThreadMode.MAIN)}));
        putSubscriberInfo(new SimpleSubscriberInfo(OfficialAvatarFragment.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onStateChangedEvent", AvatarSlot.class, ThreadMode.MAIN)}));
        putSubscriberInfo(new SimpleSubscriberInfo(FindPassUsePhoneActivity.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("eventCancelFindPass", DefaultEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("eventResetPassSuccess", RefreshEvent.class, ThreadMode.MAIN)}));
        putSubscriberInfo(new SimpleSubscriberInfo(WeatherShorterAndInfoViewControl.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("doShowCorrectPop", AvatarGuideEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("eventVoiceAnimation", VoiceStateEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("changeCurCityEvent", StateMarker.class, ThreadMode.MAIN), new SubscriberMethodInfo("weatherPageSearchViewStatusChange", DefaultEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("avatarChangeEvent", AvatarChangeEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("changeAvatarEvent", BooleanFlag.class, ThreadMode.MAIN), new SubscriberMethodInfo("avatarAddToWindowEvent", AvatarAddToWindowEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("showAvatarNovice", GuideQueueEmptyEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("dismisDialogEvent", DismissDialogEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("loadBannerEnd", BannerLoadEndEvent.class, ThreadMode.MAIN)}));
        putSubscriberInfo(new SimpleSubscriberInfo(VoicePresenter.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEventMainThread", VoiceProgress.class, ThreadMode.MAIN), new SubscriberMethodInfo("onEventMainThread", VoiceDuration.class, ThreadMode.MAIN), new SubscriberMethodInfo("onEventVoiceDataOperating", VoiceEntityHolder.class, ThreadMode.MAIN)}));
        putSubscriberInfo(new SimpleSubscriberInfo(ShortTimeEventDialogActivity.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("finishActivity", ShortTimeEventDialogActivity.FinishEvent.class, ThreadMode.MAIN)}));
        putSubscriberInfo(new SimpleSubscriberInfo(TabLiveActionFragment.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("UpdateTopTitleBg", UrlHolder.class, ThreadMode.MAIN)}));
        putSubscriberInfo(new SimpleSubscriberInfo(StarAvatarFragment.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onStateChangedEvent", AvatarSlot.class, ThreadMode.MAIN)}));
        putSubscriberInfo(new SimpleSubscriberInfo(IndexBaseFragment.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("articalPraise", TopicPraiseEvent.class, ThreadMode.MAIN)}));
        putSubscriberInfo(new SimpleSubscriberInfo(BaseAccountInputActivity.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("eventLoginSuccess", StateEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("eventUpdateBindPhoneSuccess", UpdateEvent.class)}));
        putSubscriberInfo(new SimpleSubscriberInfo(VoiceShopFragment.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEventMainThread", VoiceProgress.class), new SubscriberMethodInfo("onEventMainThread", VoiceStatusEvent.class), new SubscriberMethodInfo("onEventMainThread", ValuePair.class, ThreadMode.MAIN), new SubscriberMethodInfo("onEventMainThread", VoiceDuration.class, ThreadMode.MAIN)}));
        putSubscriberInfo(new SimpleSubscriberInfo(MakeupFragment.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("shareIndex", ShareEvent.class, ThreadMode.MAIN)}));
        putSubscriberInfo(new SimpleSubscriberInfo(LoginDialogActivity.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("eventLoginSuccess", StateEvent.class, ThreadMode.MAIN)}));
        putSubscriberInfo(new SimpleSubscriberInfo(InputSnsCodeActivity.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("eventCancelFindPass", DefaultEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("eventResetPassSuccess", RefreshEvent.class, ThreadMode.MAIN)}));
        putSubscriberInfo(new SimpleSubscriberInfo(MeHeaderCnView.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("refreshCredit", CreditEvent.class, ThreadMode.MAIN)}));
    }

    private static void putSubscriberInfo(SubscriberInfo subscriberInfo) {
        subscriberInfoMap.put(subscriberInfo.getSubscriberClass(), subscriberInfo);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> cls) {
        SubscriberInfo info = subscriberInfoMap.get(cls);
        return info == null ? null : info;
    }
}
