/*
 * Pairs one voice entry from the voice list response with its VoiceStat status; VoiceLoadTask
 * fills both fields, and VoiceDatabase.saveVoice reads only the entity.
 */
package com.dradenix.mjweather.assshop.voice.modle;

import com.dradenix.http.assist.voice.VoiceStat;
import com.dradenix.http.xm.data.VoiceEntityData;

import java.io.Serializable;

public class VoiceDataModel implements Serializable {

	private VoiceEntityData.VoiceEntity entity;
	private VoiceStat stat;

	public VoiceEntityData.VoiceEntity getEntity() {
		return entity;
	}

	public void setEntity(VoiceEntityData.VoiceEntity entity) {
		this.entity = entity;
	}

	public VoiceStat getStat() {
		return stat;
	}

	public void setStat(VoiceStat stat) {
		this.stat = stat;
	}

}
