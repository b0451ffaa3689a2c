/*
 * Builds the voice list shown to the user by merging every page of the remote voice list with
 * locally downloaded ids and the selected voice id. The database is created in onPreExecute.
 * doInBackground then reads downloaded ids, fetches all pages and gives each entry a status.
 * onPostExecute reports the result to a callback that is held only weakly.
 */
package com.dradenix.mjweather.assshop.voice.modle;

import com.google.gson.Gson;
import com.dradenix.http.assist.voice.VoiceStat;
import com.dradenix.http.assist.voice.VoiceStatus;
import com.dradenix.http.xm.VoiceListRequest;
import com.dradenix.http.xm.data.VoiceEntityData;
import com.dradenix.mjweather.MJApplication;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class VoiceLoadTask extends MJAsyncTask<Void, Void, List<VoiceDataModel>> {

	/**
	 * Weak, so a pending task does not keep the caller alive; if the callback has been collected,
	 * no result is delivered.
	 */
	private WeakReference<VoiceSettings.VoiceLoadCallback> listenerRef;
	private VoiceDatabase database;

	public VoiceLoadTask(VoiceSettings.VoiceLoadCallback callback) {
		super(ThreadPriority.NORMAL);
		this.listenerRef = new WeakReference<>(callback);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		database = new VoiceDatabase(MJApplication.sContext);
	}

	@Override
	protected List<VoiceDataModel> doInBackground(Void[] params) {
		Set<Integer> downLoadVoices = database.getDownloadedVoiceIds();
		List<VoiceDataModel> datas = new ArrayList<>();
		List<VoiceEntityData.VoiceEntity> remoteList = fetchAllVoices();
		// When the remote list is empty, for example because the first page failed, the result is
		// empty even if voices are downloaded, and onEmpty is called.
		if (remoteList.size() > 0) {
			//有网络数据，需要网络数据+数据库
			for (VoiceEntityData.VoiceEntity entity : remoteList) {
				VoiceDataModel model = new VoiceDataModel();
				VoiceStat stat = buildStat(entity.getId(), downLoadVoices);
				model.setStat(stat);
				model.setEntity(entity);
				// Example: remote ids 1, 5 and 7, downloaded {1, 5}, selected 7. Voice 7 is USING
				// but has no row, so a row is saved for it, while 1 and 5 become AVAILABLE.
				if (stat.getStatus() == VoiceStatus.USING && !downLoadVoices.contains(entity.getId())) {
					//不在下载中，但是正在使用，需要插入使用的数据到数据库中
					database.saveVoice(model);
					//保存在数据库里
				}
				datas.add(model);
			}
		}
		return datas;

	}

	private List<VoiceEntityData.VoiceEntity> fetchAllVoices() {
		List<VoiceEntityData.VoiceEntity> list = new ArrayList<>();
		fetchPages(list, 1);//从第一页开始读取全部数据
		return list;
	}

	/**
	 * 递归获取
	 */
	private void fetchPages(List<VoiceEntityData.VoiceEntity> list, int currentPageNumber) {
		Response voiceResponse = null;
		try {
			// Each successful, non-empty page is appended and then the page named by pageNextNo is
			// requested. This stops when pageNextNo is -1, a page is empty or a request fails.
			// Exceptions are swallowed, which leaves the pages read so far.
			voiceResponse = new VoiceListRequest(currentPageNumber).execute();
			if (voiceResponse != null && voiceResponse.isSuccessful()) {
				ResponseBody response = voiceResponse.body();
				if (response != null) {
					String jsonStr = response.string();
					VoiceEntityData data = new Gson().fromJson(jsonStr, VoiceEntityData.class);
					if (data != null && data.getVoiceList() != null && data.getVoiceList().size() > 0) {
						list.addAll(data.getVoiceList());
						if (data.pageNextNo != -1) {
							fetchPages(list, data.pageNextNo);
						}
					}
				}
			}
		} catch (Exception e) {
		} finally {
			// Closes the body whenever one exists, including after string() has consumed it.
			if (voiceResponse != null && voiceResponse.body() != null) {
				voiceResponse.body().close();
			}
		}
	}

	private VoiceStat buildStat(int id, Set<Integer> downLoadSet) {
		VoiceStat stat = new VoiceStat();
		//数据库的判断：存在是下载过，不存在未下载。
		VoicePrefHelper prefer = new VoicePrefHelper(MJApplication.sContext);
		int usingId = prefer.getVoiceId();
		// The selected voice takes precedence over download state, so it is USING even when its
		// files are absent.
		if (id == usingId) {
			stat.setStatus(VoiceStatus.USING);
		} else if (downLoadSet.contains(id)) {
			stat.setStatus(VoiceStatus.AVAILABLE);
		} else {
			stat.setStatus(VoiceStatus.WAIT_DOWNLOAD);
		}
		return stat;

	}

	@Override
	protected void onPostExecute(List<VoiceDataModel> models) {
		super.onPostExecute(models);
		if (listenerRef.get() != null) {
			if (models != null && models.size() > 0) {
				listenerRef.get().onLoaded(models);
			} else {
				listenerRef.get().onEmpty();
			}
		}
	}
}
