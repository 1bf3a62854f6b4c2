// Part of the app's stand-in backend (not the real server; see StubServer and stubs/server/README.md).
package server;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * The upload store behind "&lt;family&gt;/upload/...": the seed's files (seed/upload, read only) and the
 * files saved at run time (a temporary directory, emptied by reset). Paths are relative, with "/" or "\".
 */
final class Uploads {

	private final Path seedDir;
	private final Path runDir;

	Uploads(Path seedDir) {
		this.seedDir = seedDir;
		try {
			runDir = Files.createTempDirectory("stub-upload");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		runDir.toFile().deleteOnExit();
	}

	/** Stores a file under the relative path and returns the path in "/" form, without a leading slash. */
	synchronized String save(String relPath, byte[] data) throws IOException {
		String rel = clean(relPath);
		if (rel.isEmpty() || rel.contains("..")) {
			throw new IOException("bad upload path: " + relPath);
		}
		Path file = runDir.resolve(rel);
		Files.createDirectories(file.getParent());
		Files.write(file, data);
		return rel;
	}

	/** The stored file (run-time files first, then the seed's), or null. */
	synchronized File find(String relPath) {
		String rel = clean(relPath);
		if (rel.isEmpty() || rel.contains("..")) {
			return null;
		}
		for (Path dir : new Path[] {runDir, seedDir}) {
			File f = dir.resolve(rel).toFile();
			if (f.isFile()) {
				return f;
			}
		}
		return null;
	}

	synchronized void clear() throws IOException {
		try (Stream<Path> files = Files.walk(runDir)) {
			files.sorted(Comparator.reverseOrder()).filter(p -> !p.equals(runDir)).forEach(p -> p.toFile().delete());
		}
	}

	private static String clean(String relPath) {
		String rel = relPath.replace('\\', '/').replaceAll("/+", "/");
		while (rel.startsWith("/")) {
			rel = rel.substring(1);
		}
		return rel;
	}

	static String contentType(String name) {
		String n = name.toLowerCase();
		if (n.endsWith(".png")) return "image/png";
		if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
		if (n.endsWith(".gif")) return "image/gif";
		if (n.endsWith(".webp")) return "image/webp";
		if (n.endsWith(".amr")) return "audio/amr";
		if (n.endsWith(".pdf")) return "application/pdf";
		if (n.endsWith(".html") || n.endsWith(".htm")) return "text/html;charset=UTF-8";
		if (n.endsWith(".json")) return "application/json;charset=UTF-8";
		if (n.endsWith(".txt")) return "text/plain;charset=UTF-8";
		return "application/octet-stream";
	}
}
