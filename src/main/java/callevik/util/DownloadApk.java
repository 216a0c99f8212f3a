/*
 * Downloads an APK over HTTP on a worker thread into SeatOrder.apk in external storage, then hands
 * it to the package installer only if its signatures match this app. The worker reports to this
 * Handler with message codes 1 (bar maximum), 2 (bytes written so far), 3 (finished) and 9
 * (error), and handleMessage applies them to the progress dialog on the Handler's own looper
 * thread.
 */
package callevik.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.widget.Toast;

import com.jaltelio.seat.widget.SeatConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadApk extends Handler {
	public ProgressDialog _progress_bar;
	Context _context;

	/**
	 * Shows the dialog and starts the download at once, passing itself as the message target; it
	 * must run on a thread with a looper, usually the UI thread, because both the no-argument
	 * Handler constructor and the dialog need one.
	 */
	public DownloadApk(Context context, String url) {
		_context = context;
		_progress_bar = new ProgressDialog(_context);
		_progress_bar.setTitle("正在下载");
		_progress_bar.setMessage("请稍候...");
		_progress_bar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		_progress_bar.show();
		downFile(url, this);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:// 设置进度条最大值
			_progress_bar.setMax(msg.arg1);
			break;
		case 2:// 下载中，更新进度
			_progress_bar.setProgress(msg.arg1);
			break;

		case 3:// 文件下载完成
			_progress_bar.cancel();
			// Same path that downFile writes to; only message code 3 links the two, so the
			// location is not passed in the message.
			File apkFile = new File(Environment.getExternalStorageDirectory(),
					"SeatOrder.apk");
			if (!isSignedLikeThisApp(apkFile)) {
				apkFile.delete();
				Toast.makeText(_context, "安装包签名不一致", Toast.LENGTH_LONG)
						.show();
				break;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Required when the context may not be an Activity, since starting an activity from a
			// non-Activity context without this flag throws.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(apkFile),
					"application/vnd.android.package-archive");
			_context.startActivity(intent);
			// Ends this app's process right after the installer is launched, so the dialog and all
			// other in-memory state are discarded.
			Process.killProcess(Process.myPid());
			break;
		case 9:// 出错
			// An IOException may carry no message.
			Toast.makeText(_context, msg.obj != null ? msg.obj.toString() : SeatConstant.NETFAIL, Toast.LENGTH_LONG)
					.show();
			_progress_bar.cancel();// 关闭进度条
			break;
		}
	}

	/**
	 * True only when the archive parses, carries at least one signature, has this app's package
	 * name, and its signature array equals the installed one element by element in the same order;
	 * any missing piece or a failed lookup gives false.
	 */
	private boolean isSignedLikeThisApp(File apkFile) {
		PackageManager pm = _context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(
				apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !_context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(
					_context.getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Reads the body in 1024-byte chunks and sends a new message 2 with the running total after
	 * each chunk, for example reads of 1024, 1024 and 452 bytes send 1024, 2048 and 2500.
	 */
	public void downFile(final String url, final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				FileOutputStream fileOutputStream = null;
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(url);
				try {
					HttpResponse response = httpClient.execute(httpGet);
					// An error page is not the package: report it as a failed download.
					if (response.getStatusLine().getStatusCode() != 200) {
						throw new IOException(response.getStatusLine().toString());
					}
					HttpEntity entity = response.getEntity();
					long length = entity.getContentLength();// 目标文件的总大小
					InputStream inputStream = entity.getContent();
					if (inputStream != null) {
						Message msg = new Message();
						msg.what = 1;
						msg.arg1 = (int) length;
						handler.sendMessage(msg);

						File file = new File(Environment
								.getExternalStorageDirectory(), "SeatOrder.apk");
						fileOutputStream = new FileOutputStream(file);
						byte[] temp = new byte[1024];
						int count = 0;
						int down_size = 0;// 当前下载量
						while ((count = inputStream.read(temp)) != -1) {
							fileOutputStream.write(temp, 0, count);
							down_size += count;
							Message msg2 = new Message();
							msg2.what = 2;
							msg2.arg1 = down_size;
							handler.sendMessage(msg2);
						}
					}
					// Null when the entity had no content stream; message 3 is still sent, and the
					// completion step then checks whatever file is at that path.
					if (fileOutputStream != null) {
						fileOutputStream.flush();
						fileOutputStream.close();
					}

					Message msg = new Message();
					msg.what = 3;
					handler.sendMessage(msg);
				} catch (ClientProtocolException e) {
					Message msg = new Message();
					msg.what = 9;
					msg.obj = e.getMessage();
					handler.sendMessage(msg);
				} catch (IOException e) {
					Message msg = new Message();
					msg.what = 9;
					msg.obj = e.getMessage();
					handler.sendMessage(msg);
				}

			}
		}.start();
	}

}
