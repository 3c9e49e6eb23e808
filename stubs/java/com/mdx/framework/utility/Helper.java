// Stand-in for the com.mdx.framework UI framework, which is not available here: only the members the app calls.
package com.mdx.framework.utility;

import android.content.Context;
import android.widget.Toast;

import com.google.protobuf.Message;
import com.mdx.framework.Frame;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class Helper {

	public static void toast(String text, Context context) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/** Writes the bytes to a file of the app's and returns its path, which MImageView.setObj takes. */
	public static String saveFile(String name, byte[] bytes) {
		File file = file(name);
		write(file, bytes);
		return file.getPath();
	}

	public static void saveBuilder(String name, Message.Builder builder) {
		write(file(name), builder.build().toByteArray());
	}

	/** Merges what was saved under the name into the builder; leaves it as it is when nothing was. */
	public static void readBuilder(String name, Message.Builder builder) {
		File file = file(name);
		if (file.exists()) {
			try {
				builder.mergeFrom(Files.readAllBytes(file.toPath()));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static void deleteBuilder(String name) {
		file(name).delete();
	}

	private static File file(String name) {
		return new File(Frame.CONTEXT.getFilesDir(), name);
	}

	private static void write(File file, byte[] bytes) {
		try {
			Files.write(file.toPath(), bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
