/*
 * Sends the given text fields, then each file read whole, as one multipart/form-data POST to
 * servlet/UploadServlet under MainShell.url.
 */
package com.caltanex;

import java.io.File;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.Map;

public class Util {

	public static void upload(Map<String, String> param, File[] files) throws Exception {
		String boundary=""+System.nanoTime();
		// Each part begins with CRLF and then the delimiter, so that CRLF also closes the data of
		// the part before it.
		String part="\r\n--"+boundary+"\r\nContent-Disposition: form-data; name=\"";
		URLConnection conn=new URL(MainShell.url+"servlet/UploadServlet").openConnection();
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary="+boundary);
		OutputStream body=conn.getOutputStream();
		for (Map.Entry<String, String> e : param.entrySet()) {
			body.write((part+e.getKey()+"\"\r\n\r\n"+e.getValue()).getBytes("UTF-8"));
		}
		for (File f : files) {
			body.write((part+"file\"; filename=\""+f.getName()+"\"\r\n\r\n").getBytes("UTF-8"));
			body.write(Files.readAllBytes(f.toPath()));
		}
		body.write(("\r\n--"+boundary+"--\r\n").getBytes());
		// URLConnection sends the buffered body only once the response is requested, so this call
		// completes the upload.
		conn.getInputStream().close();
	}
}
