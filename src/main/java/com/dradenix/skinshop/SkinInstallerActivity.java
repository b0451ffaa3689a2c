/*
 * Lists the skin packages (files ending ".mja") in the storage root, shows them in a list, and
 * lets the user install or delete each one. Each row is coloured by checkSkinPackage, which pulls
 * only setting.xml out of the archive and checks it. Install opens the progress dialog through
 * showDialog(0), then runs InstallSkinTask. The task validates the package again, extracts every
 * entry into a cache folder named by timestamp, and posts each path to the dialog through the
 * static handler. onPostExecute turns the integer result into a toast and either navigation or
 * cleanup. initSkinDirs must fill skinFileNames before initView attaches the adapter that reads
 * it.
 */
package com.dradenix.skinshop;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.appwidget.skin.SkinFolders;
import com.dradenix.bus.BusManager;
import com.dradenix.skinshop.entiy.BusEvent;
import com.dradenix.skinshop.entiy.SkinPathInfo;
import com.dradenix.skinshop.util.SkinShopUtils;
import com.dradenix.skinshop.util.SkinUtils;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.StoragePaths;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 从SD卡安装皮肤
 * 
 */
public class SkinInstallerActivity extends SkinBaseFragmentActivity {

	/**
	 * These result codes are matched as the literals 1, -1, -2 and -3 in
	 * InstallSkinTask.onPostExecute, so changing a value here breaks that switch. Any other value,
	 * including 0, goes to its default failure branch.
	 */
	public static final Integer VALIDATE_ERROR = 0;
	public static final Integer VALIDATE_SUCESS = 1;

	public static final Integer VALIDATE_ERROR_VERSION = -1;
	public static final Integer VALIDATE_ERROR_MAC = -2;// 不是给您专用皮肤
	public static final Integer VALIDATE_ERROR_MAC_NULL = -3;

	/**
	 * Holds bare file names with no directory. Adapter positions and listener positions index into
	 * this list, and the list is replaced after every delete.
	 */
	private List<String> skinFileNames;
	private ProgressDialog progressDialog;
	private String scanDirPath;
	private String skinDirPath;
	/**
	 * Static, so InstallSkinTask posts its progress to whichever Handler initHandler created most
	 * recently.
	 */
	private static Handler handler;

	/**
	 * Only warns the user; setup carries on even when storage is not mounted.
	 */
	private void checkSdCardMounted() {
		String status = Environment.getExternalStorageState();
		if (!status.equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this,
					this.getResources().getString(R.string.dialog_failed_to_load_sdcard),
					Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	protected void initWindow() {
		setContentView(R.layout.skin_from_local_layout);
		checkSdCardMounted();
		initSkinDirs();
	}
	
	@Override
	protected void initTitle(){
		initTitleBar();
		titleBar.setTitleText(R.string.Setting_desktop_InstallSkin_sdcard);
	}

	private void initSkinDirs() {
		// Both paths point at the same root. Files are listed from scanDirPath but opened,
		// installed and deleted through skinDirPath, so the two must stay equal.
		skinDirPath = StoragePaths.getRootDir() + "/";
		scanDirPath = StoragePaths.getRootDir()+ "/";
		// The scan runs before the directory is created. If the directory is missing,
		// listSkinFiles catches the failure and returns an empty list.
		skinFileNames = listSkinFiles(scanDirPath);
		try {
			File dir = new File(scanDirPath);
			if (!dir.exists()) {
				if (!dir.mkdirs())
					;
			}
			File file2 = new File(skinDirPath + ".nomedia");
			if (!file2.exists()) {
				if (!file2.createNewFile())
					;
			}

		} catch (Exception e) {
		}
	}

	/**
	 * A new Handler is created for each instance, so messages reach the current activity's dialog.
	 */
	private void initHandler() {
			handler = new Handler() {
				@Override
				public void handleMessage(Message message) {
					if (null != message) {
						switch (message.what) {
						case 0:
							if(progressDialog != null){
								// message.obj is the path of the entry being extracted. It is
								// appended to the copying text, and nothing happens while no
								// dialog has been built.
								progressDialog.setMessage(getResources().getString(R.string.skin_copying) + message.obj);
							}
							break;

						default:
							break;
						}

					}
				}
			};
	}

	@Override
	protected void initView() {
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ListView listView = (ListView) findViewById(R.id.skin_listview);
		listView.addFooterView(inflater.inflate(R.layout.footer_list_skininstaller, null));
		listView.setDividerHeight(0);
		listView.setBackgroundColor(0xffECEEF4); // 灰色
		listView.setSelector(R.color.transparent); // 去掉点击选型
		listView.setAdapter(new SkinItemAdapter());
		initHandler();
	}

	@Override
	protected void initListeners() {
	}

	@Override
	protected void initOthers() {
	}

	/**
	 * Synchronized because both getView on the UI thread and InstallSkinTask in the background
	 * call it, and both write and delete the same temp setting.xml. Only an entry named exactly
	 * "setting.xml" at the archive root counts. A package without one, or any exception such as a
	 * file that is not a zip, ends with VALIDATE_ERROR.
	 */
	private synchronized int checkSkinPackage(String fileName) {
		InputStream tempInput = null;
		OutputStream tempOutput = null;
		int buffersize = 8192;
		File skinFile = new File(skinDirPath + fileName);
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(skinFile);
			for (Enumeration<? extends ZipEntry> entries = zipFile.entries(); entries.hasMoreElements();) {
				ZipEntry entry = entries.nextElement();
				if ("setting.xml".equals(entry.getName())) {
					tempInput = zipFile.getInputStream(entry);
					String path = SkinFolders.getSkinDir(SkinInstallerActivity.this, "temp").getAbsolutePath() + File.separator + "setting.xml";
					File file = new File(path);
					if (!file.exists()) {
						File parent = file.getParentFile();
						if (!parent.exists()) {
							if (!parent.mkdirs())
								;
						}
						if (!file.createNewFile())
							;
					}
					tempOutput = new FileOutputStream(file);
					byte[] buffer = new byte[buffersize];
					int i;
					while ((i = tempInput.read(buffer)) > 0) {
						tempOutput.write(buffer, 0, i);
					}
					SkinPathInfo spi = SkinUtils.readSkinSetting("temp", "temp");
					// The temp copy is deleted before any check, whether or not parsing produced a
					// result.
					if (!file.delete())
						;
					if (null == spi) {
						return VALIDATE_ERROR_VERSION;
					}
					// For example, density 6.1 returns VALIDATE_ERROR_VERSION, while 6.2 continues
					// to the name check.
					if (spi.density < 6.2F) {
						return VALIDATE_ERROR_VERSION;
					}
					// The name is compared to the machine info ignoring case, so "ab12" and "AB12"
					// match. When getMachineInfo is empty, any non-empty name passes.
					if (SkinShopUtils.isNullOrEmpty(spi.name)) {
						return VALIDATE_ERROR_MAC_NULL;
					} else if (!TextUtils.isEmpty(SkinShopUtils.getMachineInfo())
							&& !TextUtils.isEmpty(spi.name)
							&& !(SkinShopUtils.getMachineInfo().toUpperCase().equals(spi.name.toUpperCase()))) {
						return VALIDATE_ERROR_MAC;
					} else {
						return VALIDATE_SUCESS;
					}
				}
			}
		} catch (Exception e) {
		} finally {
			if (tempInput != null) {
				try {
					tempInput.close();
				} catch (IOException e) {
				}
			}
			if (tempOutput != null) {
				try {
					tempOutput.close();
				} catch (IOException e) {
				}
			}
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
				}
			}
		}
		// Reached when no setting.xml entry exists or when an exception was swallowed above.
		return VALIDATE_ERROR;
	}

	/**
	 * Keeps regular files whose names are longer than four characters and end in ".mja". "a.mja"
	 * is kept, while ".mja" and subdirectories are skipped. If dir.list() gives null, the loop
	 * throws, the exception is caught, and an empty list is returned.
	 */
	private List<String> listSkinFiles(String path) {
		List<String> listFiles = new ArrayList<String>();
		int nameLength = "skin".length();
		try {
			File dir = new File(path);
			String[] files = dir.list();

			for (String file : files) {
				String filenamestring = path + "/" + file;
				File tempfile = new File(filenamestring);

				if (tempfile.isFile()) {
					String name = file;
					if (name.length() <= nameLength) {
						continue;
					}
					if (name.endsWith(".mja")) {
						listFiles.add(name);
					}
				}
			}
		} catch (Exception e) {
		}
		return listFiles;
	}

	private static class SkinInstallerViewHolder {
		public TextView nameText;
		public Button installButton;
		public Button deleteButton;
	}

	/**
	 * getView calls checkSkinPackage every time a row is bound, so the archive is opened again on
	 * the UI thread for each visible row.
	 */
	private class SkinItemAdapter extends BaseAdapter {
		public SkinItemAdapter() {
		}

		public int getCount() {
			return skinFileNames.size();
		}

		public Object getItem(int position) {
			return skinFileNames.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			SkinInstallerViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(SkinInstallerActivity.this).inflate(R.layout.skin_install_from_sd_item, parent, false);
				holder = new SkinInstallerViewHolder();
				holder.nameText = (TextView) convertView.findViewById(R.id.skin_install_name);
				holder.deleteButton = (Button) convertView.findViewById(R.id.skin_btn_delete);
				holder.installButton = (Button) convertView.findViewById(R.id.skin_btn_install);
				convertView.setTag(holder);
			} else {
				holder = (SkinInstallerViewHolder) convertView.getTag();
			}
			String fileName = skinFileNames.get(position);
			// Only VALIDATE_SUCESS gets the normal colour. Every error code, including 0, shows
			// the name in red.
			int checkSkinPackage = checkSkinPackage(fileName);
			if(checkSkinPackage == VALIDATE_SUCESS){
				holder.nameText.setTextColor(DeviceUtil.getColor(SkinInstallerActivity.this, R.color.rc_detailtitle));
			}else{
				holder.nameText.setTextColor(DeviceUtil.getColor(SkinInstallerActivity.this, R.color.warning_red));
			}
			holder.nameText.setText(fileName);
			
			
			// New listeners are made on every bind so that a recycled row's buttons act on its
			// current position, not the one it was first built for.
			InstallClickListener installClickListener = new InstallClickListener(position);
			holder.installButton.setOnClickListener(installClickListener);
			
			DeleteClickListener deleteClickListener = new DeleteClickListener(position);
			holder.deleteButton.setOnClickListener(deleteClickListener);
			
			return convertView;
		}

		private class InstallClickListener implements android.view.View.OnClickListener {

			private final int position;

			public InstallClickListener(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				if(SkinShopUtils.isNotFastClick()){
					if(!isFinishing()){
						// showDialog(0) builds progressDialog through onCreateDialog. The task
						// starts only while the activity is not finishing.
						showDialog(0);
						// The task resolves the file name in its constructor, so a later delete
						// that reshuffles skinFileNames does not change which file is installed.
						new InstallSkinTask(position).execute(ThreadType.CPU_THREAD);
					}
				}
				
			}

		}

		private class DeleteClickListener implements android.view.View.OnClickListener {

			private final int position;
			private String filePath;

			public DeleteClickListener(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				if(SkinShopUtils.isNotFastClick()){
					// After deletion the directory is rescanned instead of removing one item, so
					// the list always matches what is on disk.
					filePath = skinDirPath + skinFileNames.get(position);
					SkinShopUtils.deleteFileByPath(filePath);
					skinFileNames = listSkinFiles(scanDirPath);
					notifyDataSetChanged();
				}
			}
		}

	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Every dialog id gets this same progress dialog. The field is reused by the handler and
		// by onPostExecute to dismiss it.
		progressDialog = new ProgressDialog(this, R.style.myDialogTheme);
		progressDialog.setMessage(this.getResources().getString(R.string.skin_loading));
		progressDialog.setTitle(this.getResources().getString(R.string.install_skin));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		return progressDialog;
	}

	private class InstallSkinTask extends MJAsyncTask<Void, Void, Integer> {

		private String zipPath = "";
		private String extractDir = "";
		private String szSkinName = "";
		private final String fileName;

		public InstallSkinTask(int position) {
			super(ThreadPriority.NORMAL);
			String mjaSuffixName = skinFileNames.get(position);
			zipPath = skinDirPath + mjaSuffixName;
			fileName = mjaSuffixName;
			// The install folder name is the current time in MMddHHmmss form, for example
			// 0315143005 for March 15 at 14:30:05.
			szSkinName = SkinShopUtils.formatDate(new Date(), "MMddHHmmss");
			extractDir = SkinFolders.getSkinCacheDir(SkinInstallerActivity.this, szSkinName).getAbsolutePath();
		}

		@Override
		protected Integer doInBackground(Void... params) {

			int buffersize = 8192;
			// 0 stays the result for any exception and lands in the default failure branch.
			Integer bReturnValue = 0;
			InputStream tempInput = null;
			OutputStream tempOutput = null;
			ZipFile zipFile = null;
			try {
				File zipFiletemp = new File(zipPath);
				zipFile = new ZipFile(zipFiletemp);
				File fileTemp = new File(extractDir);
				if (!fileTemp.exists()) {
					if (!fileTemp.mkdirs())
						;
				}
				// The package is validated again here even though the row colour already reflected
				// a check. Only VALIDATE_SUCESS leads to extraction; any other code is returned
				// unchanged.
				int nResultTS = checkSkinPackage(fileName);
				if (nResultTS == VALIDATE_SUCESS) {
					for (Enumeration<? extends ZipEntry> entries = zipFile.entries(); entries.hasMoreElements();) {
						ZipEntry entry = entries.nextElement();
						tempInput = zipFile.getInputStream(entry);
						String path = extractDir + File.separator + entry.getName();
						// The progress message is posted before the entry is checked or written,
						// so the dialog can show a path that is then rejected.
						Message msg = handler.obtainMessage(0);
						msg.obj = path;
						handler.sendMessage(msg);

						File file = new File(path);
						// An entry that resolves outside extractDir, for example
						// "../x", aborts the whole install with result 0, and the default branch
						// then deletes extractDir.
						if (!isInsideDir(fileTemp, file)) {
							throw new IOException("Entry outside of target dir: " + entry.getName());
						}
						// A directory entry only creates its folder. Its stream is closed here
						// because the loop skips the close at the end.
						if (entry.isDirectory()) {
							tempInput.close();
							if (!file.exists() && !file.mkdirs())
								;
							continue;
						}
						if (!file.exists()) {
							File parent = file.getParentFile();
							if (!parent.exists()) {
								if (!parent.mkdirs())
									;
							}
							if (!file.createNewFile())
								;
						}
						tempOutput = new FileOutputStream(file);
						byte[] buffer = new byte[buffersize];
						int i;
						while ((i = tempInput.read(buffer)) > 0) {
							tempOutput.write(buffer, 0, i);
						}
						tempInput.close();
						tempOutput.close();
					}
					// Receives the folder name szSkinName, not the full extractDir path, and runs
					// only after every entry has been written.
					SkinUtils.installSkinFiles(SkinInstallerActivity.this, szSkinName);
					bReturnValue = nResultTS;
				} else {
					bReturnValue = nResultTS;
				}
			} catch (Exception e) {
				bReturnValue = 0;
			} finally {
				if (tempInput != null) {
					try {
						tempInput.close();
					} catch (Exception e) {
						
					}
				}
				if (tempOutput != null) {
					try {
						tempOutput.close();
					} catch (Exception e) {
						
					}
				}

				if (zipFile != null) {
					try {
						zipFile.close();
					} catch (Exception e) {

					}
				}
			}
			return bReturnValue;
		}

		/**
		 * Canonical paths resolve ".." and symlinks before comparing. The trailing separator means
		 * "/x/skin2" is not inside "/x/skin", and baseDir itself does not count as inside.
		 */
		private boolean isInsideDir(File baseDir, File target) throws IOException {
			String basePath = baseDir.getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			return targetPath.startsWith(basePath + File.separator);
		}

		@Override
		protected void onPostExecute(Integer param) {
			super.onPostExecute(param);
			// On success the dialog closes, this screen and any open settings screen finish, a
			// download-success event is posted, and the selector is shown. Every failure code
			// closes the dialog, shows its own message and deletes the partly extracted folder.
			switch (param) {
			case 1:
				progressDialog.dismiss();
				Toast.makeText(SkinInstallerActivity.this, R.string.install_skin_package_ok, Toast.LENGTH_SHORT).show();
				SkinInstallerActivity.this.finish();

				if (SkinSettingActivity.sInstance != null) {
					SkinSettingActivity.sInstance.finish();
				}
				String eventName = BusEvent.SKIN_DOWNLOAD_SUCCESS.name();
				BusManager.getInstance().postNamed(eventName, eventName);

				// A live selector switches to its install fragment; otherwise a new selector is
				// started with the isFromWeatherSettingDirect flag.
				if (SkinSelectorActivity.sInstance != null) {
					SkinSelectorActivity.sInstance.goInstanllFragment();
				} else {
					Intent intent = new Intent(SkinInstallerActivity.this, SkinSelectorActivity.class);
					intent.putExtra("isFromWeatherSettingDirect", true);
					SkinInstallerActivity.this.startActivity(intent);
				}
				break;
			case -1:
				progressDialog.dismiss();
				Toast.makeText(SkinInstallerActivity.this, R.string.skin_tool_62_up, Toast.LENGTH_LONG).show();
				try {
					SkinShopUtils.deleteDirectory(extractDir);
				} catch (Exception e) {

				}
				break;
			case -2:
				progressDialog.dismiss();
				Toast.makeText(SkinInstallerActivity.this, R.string.skin_tool_validate_error_mac, Toast.LENGTH_LONG).show();
				try {
					SkinShopUtils.deleteDirectory(extractDir);
				} catch (Exception e) {

				}
				break;
			case -3:
				progressDialog.dismiss();
				Toast.makeText(SkinInstallerActivity.this, R.string.skin_tool_validate_error_mac_null, Toast.LENGTH_LONG).show();
				try {
					SkinShopUtils.deleteDirectory(extractDir);
				} catch (Exception e) {

				}
				break;
			default:
				progressDialog.dismiss();
				Toast.makeText(SkinInstallerActivity.this, R.string.install_skin_fail, Toast.LENGTH_SHORT).show();
				try {
					SkinShopUtils.deleteDirectory(extractDir);
				} catch (Exception e) {

				}
				break;
			}
		}
	}

		/**
		 * Only delegates to the base class; no state is saved or restored here.
		 */
		@Override
		protected void onResume() {
			super.onResume();
		}

		@Override
		protected void onPause() {
			super.onPause();
		}
}
