/*
 * Requests a fixed JSON configuration file. It takes no arguments and sends no parameters.
 */
package com.dradenix.http.oauth;

public class VoiceConfigRequest extends OauthBaseRequest
{
    public VoiceConfigRequest(){
        super("http://cdn.example/voice/voice.json");
    }
}
