/*
 * Wraps one VoiceEntityData.VoiceEntity in a public, reassignable field set from the constructor
 * argument.
 */
package com.dradenix.mjweather.assshop.voice.model;

import com.dradenix.http.xm.data.VoiceEntityData;

public class VoiceEntityHolder {
  public VoiceEntityData.VoiceEntity voiceEntity;

  public VoiceEntityHolder(VoiceEntityData.VoiceEntity voiceEntity) {
    this.voiceEntity = voiceEntity;
  }
}
