/*
 * Answers client messages through a Messenger-backed Binder. A message with what 816 carries a
 * Bundle with city_id, and the handler replies on the sender's replyTo with that Bundle plus
 * result_code. For an id other than -1, replaceArea puts the pending area stored as JSON in
 * ProcessPrefer in place of the given one through AreaManager. It then records the new id in the
 * widget id array, posts AreaChangeEvent and AreaOrderEvent, and starts a forced weather refresh.
 */
package com.garvenia.area.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import com.dradenix.areamanagement.AreaManager;
import com.dradenix.areamanagement.entity.AreaInfo;
import com.dradenix.bus.BusManager;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.update.UpdateCallback;
import com.dradenix.weatherprovider.update.UpdateResult;
import com.dradenix.weatherprovider.update.WeatherUpdater;
import com.garvenia.area.event.AreaChangeEvent;
import com.garvenia.area.event.AreaOrderEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务端
 * 特点：
 * 1.专门绑定一个Service,在这个Service里面创建一个Handler并通过他来创建Messenger对象,在onBind中返回这个Messenger对象底层的Binder即可。
 * 2.客户端绑定成功后就可以通过Service端中的Messenger向服务器端发送Message,Messenger中的send方法将msg分发给它的handler,
 * 3.服务端中处理客户端发来的消息后，如果有必要，会利用客户端发来的msg中的replyTo 属性得到客户端的Messenger对象，直接msg.replyTo.send 方法给客户端发送一个Message。
 */

public class MessengerService extends Service {

    /**
     * Built once per service instance; onBind gives every client this Messenger's Binder, so all
     * their messages reach ReplaceAreaHandler.
     */
    private Messenger messenger = new Messenger(new ReplaceAreaHandler()); // 服务端

    private static class ReplaceAreaHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            Message msgCopy = Message.obtain(msg); // 保留客户端传递过来的msg（如 msgCopy.replyTo 属性为客户端的Messenger）
            switch (msg.what) {
                case 816:
                    msgCopy.what = 816;  // 新msg设置为MSG_REPLACE_AREA

                    try {
                        // Only RemoteException and JSONException are caught, so an obj that is not
                        // a Bundle, or a missing city_id, throws out of handleMessage and no reply
                        // is sent.
                        Bundle bundle = (Bundle) msgCopy.obj;
                        int city_id = (Integer) bundle.get("city_id");  // 服务端接受到客户端的消息中包含的城市id
                        // -1 gets result 1 at once and leaves the stored areas untouched.
                        if(city_id == -1) {
                            bundle.putInt("result_code",1);  // 1为失败
                        } else {
                            // Code 0 is sent when a stored replacement area was applied; code 1
                            // when no replacement area is stored.
                            JSONObject replaced = replaceArea(city_id);   // 替换用户所选的城市
                            // Example: a stored area with city_id 101 is returned, 101 is not -1,
                            // so 0 is sent; with nothing stored, the placeholder's -1 gives 1.
                            bundle.putInt("result_code", replaced.getInt("city_id") == -1 ? 1 : 0);   // 0为成功
                        }

                        msgCopy.obj = bundle;
                        // Any replacement is already saved by now, so a RemoteException from a
                        // vanished client is only printed and undoes nothing.
                        msg.replyTo.send(msgCopy);   // 服务端发送结果给客户端
                        Logger.info("ReplaceArea", "服务端处理完，将结果发送回客户端MSG_REPLACE_AREA");

                    } catch (RemoteException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        // Reached when the stored JSON is malformed or lacks a key; the send above
                        // was skipped, so the client gets no reply.
                        e.printStackTrace();
                    }

                    break;
                 default:
                     break;
            }

            super.handleMessage(msg);
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    /**
     * With nothing stored it returns a city_id -1 placeholder and changes nothing. Otherwise it
     * returns the parsed stored object after its side effects, and the key lookups run before any
     * change is made.
     */
    private static JSONObject replaceArea(int oldPos) throws JSONException {
        // 根据所选的城市数据,替换原城市数据
        ProcessPrefer prefer = new ProcessPrefer();
        String jsPlace = prefer.getAreaToReplace();
        JSONObject jsonObject;
        if(!TextUtils.isEmpty(jsPlace)){
            jsonObject = new JSONObject(jsPlace);
            int cityId = jsonObject.getInt("city_id");
            String city_name = jsonObject.getString("city_name");
            // Index 1 is written below, so the stored array needs at least two entries.
            int[] ids = prefer.getWidgetAreaIds();
            AreaInfo info = new AreaInfo();
            info.cityId = cityId;
            info.cityName = city_name;
            info.timestamp =  System.currentTimeMillis() + "";
            info.isLocation = false;
            info.streetName = "";
            info.isConcernedArea = 1;
            AreaManager.replaceConcernedArea(AppContext.getContext(), ids, info, oldPos);
            ids[1] = cityId;
            prefer.setWidgetAreaIds(ids);
            // Posted after the ids are saved, so a subscriber that reads them sees the new city.
            BusManager.getInstance().post(new AreaChangeEvent());
            BusManager.getInstance().post(new AreaOrderEvent());
            WeatherUpdater updater = new WeatherUpdater();
            // Returns without waiting; loaded weather feeds startAreaUpdateTask, and status
            // changes are ignored.
            updater.forceUpdateCity(cityId, new UpdateCallback() {
                @Override
                public void onWeatherLoaded(int i, Weather weather) {
                    AreaManager.startAreaUpdateTask(weather, null, AppContext.getContext());
                }

                @Override
                public void onStatusChanged(int i, UpdateResult updateResult) {

                }
            });
        } else {
            jsonObject = new JSONObject();
            jsonObject.put("city_name", "");
            jsonObject.put("city_id", -1);
        }

        return jsonObject;
    }

}
