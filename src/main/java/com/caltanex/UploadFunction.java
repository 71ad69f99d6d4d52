/*
 * Handles a page call to upload photos from the temp folder: it builds each file path, refuses any
 * outside that folder, sends the files with the info ID, notifies one of two server servlets and
 * then deletes the sent files. Returns true on success and false on a rejected path or a failed
 * upload or notification.
 */
package com.caltanex;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.BrowserFunction;

public class UploadFunction extends BrowserFunction {

	public UploadFunction(Browser browser,String name) {
		// parm 0  照片  parm1  路径  参数2  照片后缀 参数3  信息编码
		super(browser, name);
	}
	public Object function(Object[] arguments) {
		Object[] photos=(Object[]) arguments[0];
		File[] files=new File[photos.length];
		String dir=(String) arguments[1];
		String type=(String) arguments[2];
		String infoId=(String) arguments[3];
		String Bill=(String) arguments[4];
		String BLK=(String) arguments[5];
		String TYP=(String) arguments[6];
		File folder=new File(MainShell.tempDir);
		for (int i = 0; i < photos.length; i++) {
			String id=(String) photos[i];
			File tempFile=new File(dir+id+"."+type);
			System.err.println(tempFile.getName()+tempFile.exists());
			// With tempDir D:/pic/, dir D:/pic/, id a1 and type jpg give D:/pic/a1.jpg, whose
			// parent matches; a single path outside fails the whole call before anything is sent.
			if(!folder.equals(tempFile.getParentFile()))return false;
			files[i]=tempFile;
		}
		Map<String, String> param=new HashMap<>();
		param.put("INFO_ID", infoId);
		try {
			Util.upload(param, files);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		URL informUrl;
		try {
			if(Bill.equals("BILL"))
				informUrl=new URL(MainShell.url+"servlet/UploadDossierServlet10?client=1&BILL_ID="+infoId+"&BLK="+BLK+"&TYP="+TYP);
			else
				informUrl=new URL(MainShell.url+"servlet/UploadDossierServlet?client=1&INFO_ID="+infoId);
			// Opening the input stream sends the request; the response body is ignored.
			informUrl.openConnection().getInputStream().close();
		}  catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		for (File f : files) {
			f.delete();
		}
		return true;
	}
}
