/*
 * Checks the RAR wrapper against small archives that rar() builds, so no fixture files are needed.
 * Each test makes an UnArchiverRar, runs one operation and checks the result and error pair from
 * GetResultCodes. Jobs that raise events get a Receiver, which records each event and opens a
 * latch on the result. Damage, encryption, solid archives and cancellation come from flag
 * arguments to rar() or from single edited bytes.
 */
package b4a.flm.unrar;

import static b4a.flm.unrar.UnArchiverRar.*;
import static org.junit.Assert.*;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UnArchiverRarTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A class module whose subs take the library's events. */
	public static class Receiver extends B4AClass.ImplB4AClass {
		/**
		 * Synchronized because in asynchronous mode the events are added off the test thread.
		 */
		final java.util.List<String> events = Collections.synchronizedList(new ArrayList<>());
		/**
		 * Opened by the result event, so a test can wait for an asynchronous job to end.
		 */
		final CountDownLatch done = new CountDownLatch(1);
		/**
		 * A set, so a test can check that every event came from one sender.
		 */
		final java.util.Set<Object> senders = Collections.synchronizedSet(new java.util.HashSet<>());
		boolean cancel;

		Receiver() {
			ba = new BA(new BA(RuntimeEnvironment.getApplication(), null, null, "x", "x"), this, null, "receiver");
			ba.loadHtSubs(getClass());
		}

		public void _job_unrarprogression(String name, int percent) {
			events.add(name + " " + percent);
			senders.add(BA.senderHolder.get());
			// A fresh UnArchiverRar is enough, since the cancel reaches running jobs beyond this
			// object's.
			if (cancel)
				new UnArchiverRar().CancelAllRarTasks();
		}

		public void _job_unrarresult(int result, int error) {
			events.add("result " + result + " " + error);
			senders.add(BA.senderHolder.get());
			done.countDown();
		}
	}

	/** Writes a RAR 4 archive of stored entries (name, text pairs; "\" between folders), dated 14 March 2025 10:30:20. */
	static String rar(File file, int mainFlags, int fileFlags, String... pairs) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {0x52, 0x61, 0x72, 0x21, 0x1A, 7, 0});
		// i runs from -2 to pairs.length in steps of 2: -2 writes the main block with mainFlags,
		// each pair's index writes a file block followed by its text, and pairs.length writes the
		// closing block; two pairs give i = -2, 0, 2, 4.
		for (int i = -2; i <= pairs.length; i += 2) {
			boolean entry = i >= 0 && i < pairs.length;
			byte[] name = entry ? pairs[i].getBytes("UTF-8") : new byte[0];
			byte[] data = entry ? pairs[i + 1].getBytes("UTF-8") : new byte[0];
			CRC32 crc = new CRC32();
			crc.update(data);
			// Sizes leave out the two CRC bytes written ahead of each block, so each size field
			// below is two more: 11 and 13, 5 and 7, 30 + name and 32 + name.
			ByteBuffer b = ByteBuffer.allocate(entry ? 30 + name.length : i < 0 ? 11 : 5).order(ByteOrder.LITTLE_ENDIAN);
			// Packed and unpacked sizes are both data.length, and the data follows the header
			// unchanged.
			if (i < 0)
				b.put((byte) 0x73).putShort((short) mainFlags).putShort((short) 13);
			else if (!entry)
				b.put((byte) 0x7B).putShort((short) 0x4000).putShort((short) 7);
			else
				b.put((byte) 0x74).putShort((short) (0x8000 | fileFlags)).putShort((short) (32 + name.length))
						.putInt(data.length).putInt(data.length).put((byte) 0).putInt((int) crc.getValue())
						.putInt(45 << 25 | 3 << 21 | 14 << 16 | 10 << 11 | 30 << 5 | 10).put((byte) 20).put((byte) 0x30)
						.putShort((short) name.length).putInt(0x20).put(name);
			// The header CRC is the low 16 bits of a CRC32 over the block bytes after the CRC
			// field, written low byte first.
			crc.reset();
			crc.update(b.array());
			out.write((int) crc.getValue());
			out.write((int) crc.getValue() >> 8);
			out.write(b.array());
			out.write(data);
		}
		Files.write(file.toPath(), out.toByteArray());
		return file.getPath();
	}

	/** Flag 0x20 alone is a 128 KB window, not a folder (0xE0). */
	String twoFiles() throws Exception {
		return rar(tmp.newFile(), 0, 0x20, "b.txt", "world", "a\\c.txt", "hello");
	}

	/**
	 * The arrays are compared as strings because assertEquals on two int arrays would compare
	 * identity; the message then shows both pairs.
	 */
	void codes(UnArchiverRar u, int result, int error) {
		assertEquals(Arrays.toString(new int[] {result, error}), Arrays.toString(u.GetResultCodes()));
	}

	@Test
	public void archiveInfoIsReadOnceWithItsFlags() throws Exception {
		// 0x4C passes the 0x1CD mask in UnRar.getArchiveInfo unchanged, giving the three flags
		// asserted below.
		String path = rar(tmp.newFile(), 0x4C, 0, "a.txt", "x");
		UnArchiverRar u = new UnArchiverRar();
		UnArchiverRar.ArchiverRarInfo info = u.GetRarArchiveInfo(null, path);
		codes(u, 0, 0);
		assertEquals(path, info.getArchiveName());
		assertTrue(info.getIsLocked() && info.getIsSolid() && info.getIsProtected());
		assertFalse(info.getIsVolume() || info.getIsEncrypted() || info.getIsFirstVolume());
		// With the file gone, the same object and a clean result show the info is served from the
		// cache.
		new File(path).delete();
		assertSame(info, u.GetRarArchiveInfo(null, path));
		codes(u, 0, 0);
	}

	@Test
	public void countsEntries() throws Exception {
		UnArchiverRar u = new UnArchiverRar();
		assertEquals(2, u.CountRarEntries(null, twoFiles()));
		codes(u, 0, 0);
	}

	@Test
	public void listsEntriesByName() throws Exception {
		UnArchiverRar u = new UnArchiverRar();
		List list = u.ListRarEntries(null, twoFiles());
		codes(u, 0, 0);
		assertEquals(2, list.getSize());
		UnArchiverRar.ArchiverRarFileInfo a = (UnArchiverRar.ArchiverRarFileInfo) list.Get(0);
		// a/c.txt comes first in the list, although rar() stores b.txt first.
		assertEquals("a/c.txt", a.getFileName());
		assertEquals("b.txt", ((UnArchiverRar.ArchiverRarFileInfo) list.Get(1)).getFileName());
		assertEquals(5, a.getUncompressedSize());
		assertEquals(5, a.getCompressedSize());
		assertEquals(0x30, a.getCompressionMethod());
		CRC32 crc = new CRC32();
		crc.update("hello".getBytes());
		assertEquals(crc.getValue(), a.getCRC32());
		assertFalse(a.getIsDirectory() || a.getIsEncrypted() || a.getIsSplit());
		assertEquals(new GregorianCalendar(2025, 2, 14, 10, 30, 20).getTimeInMillis(), a.getLastModFileTime());
		assertTrue(((UnArchiverRar.ArchiverRarFileInfo) u.ListRarEntries(null, rar(tmp.newFile(), 0, 0xE0, "d", "")).Get(0)).getIsDirectory());
		// A CRC with its top bit set stays unsigned.
		assertEquals(0x8cdc1683L, ((UnArchiverRar.ArchiverRarFileInfo) u.ListRarEntries(null, rar(tmp.newFile(), 0, 0, "x", "x")).Get(0)).getCRC32());
		// A 3 GB entry keeps its size.
		File big = new File(rar(tmp.newFile(), 0, 0, "x", "x"));
		byte[] b = Files.readAllBytes(big.toPath());
		// Byte 34 is the top byte of the little-endian unpacked size: 7 marker bytes and a 13-byte
		// main block put the file block at 20, and its CRC, type, flags, size and 4-byte packed
		// size put the unpacked size at 31 to 34, so 1 becomes 0xC0000001.
		b[34] = (byte) 0xC0;
		Files.write(big.toPath(), b);
		assertEquals(0xC0000001L, ((UnArchiverRar.ArchiverRarFileInfo) u.ListRarEntries(null, big.getPath()).Get(0)).getUncompressedSize());
	}

	@Test
	public void extractsAllInBothModes() throws Exception {
		String path = twoFiles();
		for (byte mode : new byte[] {RAR_EXECMODE_SYNCHRONOUS, RAR_EXECMODE_ASYNCHRONOUS}) {
			UnArchiverRar u = new UnArchiverRar();
			u.setExecutionMode(mode);
			Receiver r = new Receiver();
			File dest = tmp.newFolder();
			u.UnRar(r.getBA(), path, dest.getPath(), "Job");
			assertTrue(r.done.await(10, TimeUnit.SECONDS));
			assertEquals("[b.txt 50, a/c.txt 100, result 0 0]", r.events.toString());
			assertEquals("hello", new String(Files.readAllBytes(new File(dest, "a/c.txt").toPath())));
			assertEquals("world", new String(Files.readAllBytes(new File(dest, "b.txt").toPath())));
			// Sender in both events is the UnArchiverRar, as Wait For (object) needs.
			assertEquals(Collections.singleton(u), r.senders);
		}
	}

	@Test
	public void extractsNamedEntriesOnly() throws Exception {
		UnArchiverRar u = new UnArchiverRar();
		Receiver r = new Receiver();
		File dest = tmp.newFolder();
		List names = new List();
		names.Initialize();
		names.Add("a/c.txt");
		u.UnRarFiles(r.getBA(), twoFiles(), names, dest.getPath(), "Job");
		// Only the named entry counts toward the total, so its 5 of 5 bytes give 100 at once.
		assertEquals("[a/c.txt 100, result 0 0]", r.events.toString());
		assertTrue(new File(dest, "a/c.txt").exists());
		assertFalse(new File(dest, "b.txt").exists());
	}

	@Test
	public void testChecksEveryEntryAndFindsDamagedData() throws Exception {
		UnArchiverRar u = new UnArchiverRar();
		Receiver r = new Receiver();
		File file = new File(twoFiles());
		u.Test(r.getBA(), file.getPath(), "Job");
		assertEquals("[b.txt 50, a/c.txt 100, result 0 0]", r.events.toString());
		byte[] b = Files.readAllBytes(file.toPath());
		// The last 7 bytes are the closing block, so b.length - 8 is the last byte of the hello
		// data, and the changed bit fails that entry's CRC.
		b[b.length - 8] ^= 1;
		Files.write(file.toPath(), b);
		u.Test(r.getBA(), file.getPath(), "Job");
		codes(u, RAR_RESULT_ERROR, RAR_ERROR_BAD_DATA);
	}

	@Test
	public void encryptedEntriesNeedTheRightPassword() throws Exception {
		// Stored data flagged encrypted: junrar decrypts it with the password, and the CRC then fails.
		String path = rar(tmp.newFile(), 0, 0x04, "a.txt", "0123456789abcdef");
		UnArchiverRar u = new UnArchiverRar();
		assertTrue(((UnArchiverRar.ArchiverRarFileInfo) u.ListRarEntries(null, path).Get(0)).getIsEncrypted());
		BA ba = new Receiver().getBA();
		u.DecryptRarWithString("wrong");
		// The wrong password gives wrong bytes, the CRC fails, and UnRar.error reports a bad
		// password because the entry is encrypted and a password was given.
		u.Test(ba, path, "Job");
		codes(u, RAR_RESULT_ERROR, RAR_ERROR_BAD_PASSWORD);
		// The password set before does not carry over to this second job.
		u.Test(ba, path, "Job");
		codes(u, RAR_RESULT_ERROR, RAR_ERROR_MISSING_PASSWORD);
		u.DecryptRarWithArray("wrong".getBytes("UTF-8"));
		u.UnRar(ba, path, tmp.newFolder().getPath(), "Job");
		codes(u, RAR_RESULT_ERROR, RAR_ERROR_BAD_PASSWORD);
		// Main flag 0x80 makes the headers count as encrypted, so counting without a password
		// stops before the entries and returns -1.
		assertEquals(-1, u.CountRarEntries(null, rar(tmp.newFile(), 0x80, 0, "a.txt", "x")));
		codes(u, RAR_RESULT_ERROR, RAR_ERROR_MISSING_PASSWORD);
		// In a solid archive, the entries before a named one need the password too.
		List names = new List();
		names.Initialize();
		names.Add("b.txt");
		// a.txt is not named, but in the solid archive UnRar.run still decodes it and finds it
		// encrypted with no password set.
		u.UnRarFiles(ba, rar(tmp.newFile(), 0x08, 0x04, "a.txt", "0123456789abcdef", "b.txt", "0123456789abcdef"), names, tmp.newFolder().getPath(), "Job");
		codes(u, RAR_RESULT_ERROR, RAR_ERROR_MISSING_PASSWORD);
	}

	@Test
	public void cancelStopsRunningJobsOnly() throws Exception {
		String path = twoFiles();
		UnArchiverRar u = new UnArchiverRar();
		Receiver r = new Receiver();
		r.cancel = true;
		// Cancelling in b.txt's progress event stops the job at its next entry check, before
		// a/c.txt; 2 and 99 are RAR_RESULT_CANCELLED and RAR_ERROR_CANCELLED.
		u.UnRar(r.getBA(), path, tmp.newFolder().getPath(), "Job");
		assertEquals("[b.txt 50, result 2 99]", r.events.toString());
		codes(u, RAR_RESULT_CANCELLED, RAR_ERROR_CANCELLED);
		// A job started after the cancel is not affected by it.
		u.Test(new Receiver().getBA(), path, "Job");
		codes(u, 0, 0);
		// An asynchronous job cancelled as soon as it is started does not run.
		r = new Receiver();
		u.setExecutionMode(RAR_EXECMODE_ASYNCHRONOUS);
		u.UnRar(r.getBA(), path, tmp.newFolder().getPath(), "Job");
		// The cancel lands before the job's first entry, so no progress event comes.
		u.CancelAllRarTasks();
		assertTrue(r.done.await(10, TimeUnit.SECONDS));
		assertEquals("[result 2 99]", r.events.toString());
	}

	@Test
	public void openErrorsAreReported() throws Exception {
		UnArchiverRar u = new UnArchiverRar();
		// A missing file gives -1 and OPEN_FAILED through the FileNotFoundException case in
		// UnRar.error.
		assertEquals(-1, u.CountRarEntries(null, new File(tmp.getRoot(), "missing.rar").getPath()));
		codes(u, RAR_RESULT_ERROR, RAR_ERROR_OPEN_FAILED);
		File text = tmp.newFile();
		Files.write(text.toPath(), "not an archive at all".getBytes());
		assertNull(u.GetRarArchiveInfo(null, text.getPath()));
		codes(u, RAR_RESULT_ERROR, RAR_ERROR_BAD_ARCHIVE);
	}
}
