package com.obroza.seller.util;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.UUID;

/**
 * Uploads a file as multipart/form-data on a background thread and reports to the listener
 * registered when the upload started. The callbacks come on that background thread.
 */
public class UploadUtil {

	/** The server took the file; the message is its answer (JSON with the picture URL in Data). */
	private static final int UPLOAD_SUCCESS_CODE = 1;
	/** The file to send does not exist. */
	private static final int UPLOAD_FILE_NOT_EXISTS_CODE = 2;
	/** The request failed or the server refused it; the message says why. */
	private static final int UPLOAD_SERVER_ERROR_CODE = 3;

	private static final String CHARSET = "UTF-8";
	private static final String LINE_END = "\r\n";

	/**
	 * One shared uploader with one listener slot; a listener set later replaces the earlier one
	 * for new uploads.
	 */
	private static UploadUtil instance;

	private OnUploadProcessListener onUploadProcessListener;

	private UploadUtil() {
	}

	public static synchronized UploadUtil getInstance() {
		if (instance == null) {
			instance = new UploadUtil();
		}
		return instance;
	}

	public void setOnUploadProcessListener(OnUploadProcessListener listener) {
		this.onUploadProcessListener = listener;
	}

	/**
	 * Starts the upload and returns at once.
	 *
	 * @param filePath   local path of the file
	 * @param fileKey    form name of the file part
	 * @param requestURL where to POST
	 * @param param      text parts (may be null)
	 */
	public void uploadFile(final String filePath, final String fileKey, final String requestURL,
			final Map<String, String> param) {
		// Taken now, so a listener set while this upload runs does not get its callbacks.
		final OnUploadProcessListener listener = onUploadProcessListener;
		new Thread(new Runnable() {
			@Override
			public void run() {
				upload(filePath, fileKey, requestURL, param, listener);
			}
		}, "upload").start();
	}

	private void upload(String filePath, String fileKey, String requestURL,
			Map<String, String> param, OnUploadProcessListener listener) {
		File file = filePath != null ? new File(filePath) : null;
		// A null path, a missing file or a directory reports FILE_NOT_EXISTS without touching the
		// network.
		if (file == null || !file.isFile()) {
			done(listener, UPLOAD_FILE_NOT_EXISTS_CODE, "File not found: " + filePath);
			return;
		}
		int code;
		String message;
		try {
			String body = post(file, fileKey, requestURL, param, listener);
			String refusal = refusal(body);
			if (refusal == null) {
				code = UPLOAD_SUCCESS_CODE;
				message = body;
			} else {
				code = UPLOAD_SERVER_ERROR_CODE;
				message = refusal;
			}
		} catch (IOException e) {
			// Covers connection failures and non-2xx status from readBody.
			code = UPLOAD_SERVER_ERROR_CODE;
			message = "Upload failed: " + e.getMessage();
		}
		done(listener, code, message);
	}

	private String post(File file, String fileKey, String requestURL, Map<String, String> param,
			OnUploadProcessListener listener) throws IOException {
		// A random boundary, so it practically never occurs in the file or in the text values.
		String boundary = UUID.randomUUID().toString();
		StringBuilder head = new StringBuilder();
		if (param != null) {
			for (Map.Entry<String, String> e : param.entrySet()) {
				head.append("--").append(boundary).append(LINE_END);
				head.append("Content-Disposition: form-data; name=\"").append(e.getKey())
						.append('"').append(LINE_END).append(LINE_END);
				head.append(e.getValue() != null ? e.getValue() : "").append(LINE_END);
			}
		}
		head.append("--").append(boundary).append(LINE_END);
		head.append("Content-Disposition: form-data; name=\"").append(fileKey)
				.append("\"; filename=\"").append(file.getName()).append('"').append(LINE_END);
		head.append("Content-Type: application/octet-stream").append(LINE_END).append(LINE_END);
		byte[] headBytes = head.toString().getBytes(CHARSET);
		// Starts with CRLF to end the file part, then closes with the final boundary.
		byte[] tailBytes = (LINE_END + "--" + boundary + "--" + LINE_END).getBytes(CHARSET);
		long fileSize = file.length();

		HttpURLConnection conn = ApiUtil.open(requestURL);
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			// The length is head plus file plus tail bytes. The file must not change size while it
			// is sent, or the written count no longer matches.
			conn.setFixedLengthStreamingMode(headBytes.length + fileSize + tailBytes.length);
			if (listener != null) {
				// Called before any byte is sent; the long size is cast to int.
				listener.initUpload((int) fileSize);
			}
			OutputStream out = conn.getOutputStream();
			try {
				out.write(headBytes);
				InputStream in = new FileInputStream(file);
				try {
					byte[] buf = new byte[8192];
					int sent = 0;
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						sent += n;
						if (listener != null) {
							// Called after each chunk of up to 8192 bytes with the running total,
							// e.g. a 20000-byte file gives 8192, 16384, 20000.
							listener.onUploadProcess(sent);
						}
					}
				} finally {
					in.close();
				}
				out.write(tailBytes);
			} finally {
				out.close();
			}
			return ApiUtil.readBody(conn);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * The reason when the answer is the server's JSON with a Code other than 1, else null.
	 */
	private static String refusal(String body) {
		try {
			JSONObject jo = new JSONObject(body);
			// An answer without Code, or one that is not JSON, counts as success. A non-numeric
			// Code reads as 0 and counts as a refusal.
			if (jo.has("Code") && jo.optInt("Code", 0) != 1) {
				return jo.optString("Descript", "Upload refused");
			}
		} catch (Exception e) {
			// not JSON: the answer is passed on as it is
		}
		return null;
	}

	private static void done(OnUploadProcessListener listener, int code, String message) {
		if (listener != null) {
			listener.onUploadDone(code, message);
		}
	}

	public interface OnUploadProcessListener {
		/**
		 * @param responseCode UPLOAD_SUCCESS_CODE (1) or an error code
		 * @param message      the server's answer, or the reason of the failure
		 */
		void onUploadDone(int responseCode, String message);

		/** Bytes sent so far. */
		void onUploadProcess(int uploadSize);

		/** Size of the file about to be sent. */
		void initUpload(int fileSize);
	}
}
