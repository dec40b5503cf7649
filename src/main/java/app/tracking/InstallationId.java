/*
 * Provides a random per-installation UUID that is kept in a file under the app's private files
 * directory and cached in a static field after the first successful read. The first call on a
 * fresh install writes the file; later calls and later launches read it back.
 */
package app.tracking;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

class InstallationId {

	private static String cachedId = null;

	/**
	 * Get unique installationId.
	 *
	 * @param   context
	 * @return  installationId
	 */
	public static String getInstallationId(Context context) {
		// Once cached, the file is not touched again for the life of the process.
		if (InstallationId.cachedId != null)
			return InstallationId.cachedId;

		final File IOLdir = new File(context.getFilesDir(), "infonline");
		if (!IOLdir.exists()) {
			IOLdir.mkdirs();
		}

		File installation = new File(IOLdir, "installation.id");

		try {
			if (!installation.exists())
				writeId(installation);
			InstallationId.cachedId = readId(installation);
		}
		catch (Exception e) {
			Logger.error(e + " when reading/writing installationId: " + e.getMessage());
		}

		// If the read or write failed, cachedId is still null here, so null is returned and the
		// next call retries the file.
		return InstallationId.cachedId;
	}

	private static String readId(File installation) throws IOException {
		RandomAccessFile f = new RandomAccessFile(installation, "r");
		byte[] bytes = new byte[(int) f.length()];
		f.readFully(bytes);
		f.close();
		// Decoded with the platform default charset, the same one writeId uses through getBytes.
		return new String(bytes);
	}

	private static void writeId(File installation) throws IOException {
		FileOutputStream out = new FileOutputStream(installation);
		String id = UUID.randomUUID().toString();
		out.write(id.getBytes());
		out.close();
	}

}
