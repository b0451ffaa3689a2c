package com.dradenix.http;

import static org.junit.Assert.assertEquals;

import com.dradenix.tool.ServerConfig;

import org.junit.After;
import org.junit.Test;

/** The one setting (system property mjweather.server) and how ServerConfig.rewrite maps urls onto it. */
public class ServerConfigTest {

    @After
    public void clear() {
        System.clearProperty(ServerConfig.PROPERTY);
    }

    @Test
    public void unsetLeavesEveryUrlAlone() {
        assertEquals("http://register.weatherapi.example/weather/RegisterAndroidUser?UserID=1",
                ServerConfig.rewrite("http://register.weatherapi.example/weather/RegisterAndroidUser?UserID=1"));
        assertEquals("point/json/get_task_list", ServerConfig.rewrite("point/json/get_task_list"));
    }

    @Test
    public void setPutsTheHostAsFirstPathSegment() {
        System.setProperty(ServerConfig.PROPERTY, "http://127.0.0.1:8089/");
        assertEquals("http://127.0.0.1:8089/stat.weather.example/aMoUp", ServerConfig.rewrite("http://stat.weather.example/aMoUp"));
        assertEquals("http://127.0.0.1:8089/ugc.moji001.com/sns/json/a?x=1&y=%20",
                ServerConfig.rewrite("https://user@ugc.moji001.com:8443/sns/json/a?x=1&y=%20"));
        assertEquals("http://127.0.0.1:8089/cdn.weather.example/?q=1", ServerConfig.rewrite("http://cdn.weather.example?q=1"));
        assertEquals("http://127.0.0.1:8089/blankhost/point/json/get_point", ServerConfig.rewrite("point/json/get_point"));
        assertEquals("http://127.0.0.1:8089/blankhost/a", ServerConfig.rewrite("http:///a"));
        // a url already on the server (the blank bases rewrite at construction, the interceptor again)
        assertEquals("http://127.0.0.1:8089/blankhost/a", ServerConfig.rewrite("http://127.0.0.1:8089/blankhost/a"));
    }
}
