/*
 * Runs the library end to end on a generated archive and prints what comes back. It lists the
 * entries, then extracts them into out, with a class module receiving the progress and result
 * events.
 */
package b4a.flm.unrar;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Lists and extracts a small archive: mvn -B test -Dtest=RarExample */
@RunWith(RobolectricTestRunner.class)
public class RarExample {
	/** A class module with the two event subs of the event name "Rar". */
	public static class Module extends B4AClass.ImplB4AClass {
		Module() {
			// The module's BA sits on a parent BA built from the Robolectric application, and
			// loadHtSubs makes its _rar_ subs findable under the event name Rar.
			ba = new BA(new BA(RuntimeEnvironment.getApplication(), null, null, "example", "example"), this, null, "module");
			ba.loadHtSubs(getClass());
		}

		public void _rar_unrarprogression(String name, int percent) {
			System.out.println("progress: " + name + " " + percent + "%");
		}

		public void _rar_unrarresult(int result, int error) {
			System.out.println("result: " + result + ", error " + error);
		}
	}

	@Test
	public void run() throws Exception {
		File dir = Files.createTempDirectory("rar").toFile();
		// The second entry is stored with a backslash and read back below as docs/a.txt.
		String path = UnArchiverRarTest.rar(new File(dir, "notes.rar"), 0, 0, "readme.txt", "Hello", "docs\\a.txt", "Some text");
		UnArchiverRar rar = new UnArchiverRar();
		// Listing works with a null BA.
		List entries = rar.ListRarEntries(null, path);
		System.out.println("ListRarEntries: " + Arrays.toString(rar.GetResultCodes()));
		for (int i = 0; i < entries.getSize(); i++) {
			UnArchiverRar.ArchiverRarFileInfo e = (UnArchiverRar.ArchiverRarFileInfo) entries.Get(i);
			System.out.println("  " + e.getFileName() + ", " + e.getUncompressedSize() + " bytes");
		}
		rar.UnRar(new Module().getBA(), path, new File(dir, "out").getPath(), "Rar");
		System.out.println("UnRar: " + Arrays.toString(rar.GetResultCodes()));
		// The file is read right after UnRar returns, which relies on the default mode finishing
		// the job first, as extractsNamedEntriesOnly also does.
		System.out.println("docs/a.txt: " + new String(Files.readAllBytes(new File(dir, "out/docs/a.txt").toPath())));
	}
}
