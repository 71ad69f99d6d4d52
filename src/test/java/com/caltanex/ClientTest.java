/*
 * Starts the FeeServer stub in a temp directory and sets the url property to the address it
 * prints. Each test runs MainShell.main while a queued display task waits for the page, runs the
 * check on its browser and closes the shell. A failure is rethrown after main returns. Later stub
 * lines are dossier notices.
 */
package com.caltanex;

import static org.junit.Assert.*;

import java.io.*;
import java.nio.file.*;
import java.util.Scanner;

import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.*;
import org.junit.*;
import org.junit.function.*;

public class ClientTest {

	static Path home;
	static Scanner stubOut;
	static Browser browser;
	static String folder;

	@BeforeClass
	public static void startStub() throws Exception {
		home = Files.createTempDirectory("fee");
		// Port 0 lets the system choose one. The stub prints the actual address. Running it in
		// home puts store/ where the upload test reads it.
		Process stub = new ProcessBuilder("java", new File("stubs/FeeServer.java").getAbsolutePath(), "0").directory(home.toFile()).start();
		Runtime.getRuntime().addShutdownHook(new Thread(stub::destroy));
		stubOut = new Scanner(stub.getInputStream());
		System.setProperty("url", stubOut.nextLine());
	}

	static void run(ThrowingRunnable check) {
		Display display = Display.getDefault();
		// A lambda cannot assign a local, so the failure leaves the display task through this
		// array.
		Throwable[] failure = new Throwable[1];
		display.asyncExec(() -> {
			Shell shell = display.getShells()[0];
			browser = (Browser) shell.getChildren()[0];
			try {
				while ((folder = (String) browser.evaluate("return window.folder && window.getTempDir && getTempDir()")) == null) display.readAndDispatch();
				check.run();
			} catch (Throwable t) {
				failure[0] = t;
			}
			shell.close();
		});
		MainShell.main(null);
		if (failure[0] != null) throw new AssertionError(failure[0]);
	}

	@Test
	public void startShowsPictureFolderAndEmptiesItOnClose() {
		run(() -> Files.createFile(Path.of(folder, "left.jpg")));
		assertFalse(new File(folder, "left.jpg").exists());
	}

	@Test
	public void checkVersionIsTrueOnlyForOwnVersion() {
		run(() -> {
			assertEquals(true, browser.evaluate("return checkVersion('1.0.6')"));
			assertEquals(false, browser.evaluate("return checkVersion('1.0.5')"));
		});
	}

	@Test
	public void uploadSendsPhotosThenDeletesThemAndReportsTheDossier() {
		run(() -> {
			byte[] bytes = { 0, 13, 10, 45, 45, -1 };
			// Each id is passed as both info and bill id. The stub prints one notice per upload,
			// in loop order.
			for (String bill : new String[] { "BILL", "NO" }) {
				Files.write(Path.of(folder, "1.jpg"), bytes);
				Files.write(Path.of(folder, "2.jpg"), bytes);
				assertEquals(true, upload("['1', '2']", bill));
				assertEquals(0, new File(folder).list().length);
				assertArrayEquals(bytes, Files.readAllBytes(home.resolve("store/" + bill + "/2.jpg")));
			}
			assertEquals("/servlet/UploadDossierServlet10?client=1&BILL_ID=BILL&BLK=k&TYP=t [store/BILL/1.jpg, store/BILL/2.jpg]", stubOut.nextLine());
			assertEquals("/servlet/UploadDossierServlet?client=1&INFO_ID=NO [store/NO/1.jpg, store/NO/2.jpg]", stubOut.nextLine());
			// A list naming a missing photo must fail and leave the existing one in place.
			Files.createFile(Path.of(folder, "1.jpg"));
			assertEquals(false, upload("['1', '9']", "X"));
			assertTrue(new File(folder, "1.jpg").exists());
			assertEquals(false, upload("[]", "X"));
		});
	}

	static Object upload(String photos, String bill) {
		// The arguments follow the page's order: photos, folder, suffix, info, bill, blk, typ.
		return browser.evaluate("return clientUpload(" + photos + ", getTempDir(), 'jpg', '" + bill + "', '" + bill + "', 'k', 't')");
	}
}
