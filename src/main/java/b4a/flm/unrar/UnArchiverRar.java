/*
 * Exposes RAR listing, counting, testing and extraction to B4A code by handing each request to a
 * fresh UnRar helper built over a new ArchiverRarInfo. Every public operation first resets
 * resultCode and errorCode, then maps the helper's integer code through setResultCodes, so callers
 * can read both values with GetResultCodes. A password set through DecryptRarWithArray or
 * DecryptRarWithString is used by the next operation that reads it and is then cleared. Extraction
 * and testing run as a BA background task that reports through events named from eventName; in
 * synchronous mode the caller blocks, pumping DoEvents, until the task ends.
 */
package b4a.flm.unrar;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.List;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

@BA.Author("Jane Doe, John Roe")
@BA.Version(1.04f)
@BA.ShortName("UnArchiverRar")
public class UnArchiverRar
{

	/*
	 * Public Classes
	 */

	@BA.ShortName("ArchiverRarArchInfo")
	public static class ArchiverRarInfo
	{
		/**
		 * These fields are package-private and nothing in this class writes flags or archiveName;
		 * the object is handed to UnRar, which can fill them.
		 */
		String  archiveName;
		boolean cached;
		int     flags;

		public ArchiverRarInfo()
		{
			cached = false;
		}

		public String getArchiveName()
		{
			return archiveName;
		}

		/**
		 * Each getter here tests a single bit of flags, so with flags == 0 every one of them
		 * returns false.
		 */
		public boolean getIsEncrypted()
		{
			return (flags & 0x80) == 0x80;
		}

		public boolean getIsFirstVolume()
		{
			return (flags & 0x100) == 0x100;
		}

		public boolean getIsLocked()
		{
			return (flags & 4) == 4;
		}

		public boolean getIsProtected()
		{
			return (flags & 0x40) == 0x40;
		}

		public boolean getIsSolid()
		{
			return (flags & 8) == 8;
		}

		public boolean getIsVolume()
		{
			return (flags & 1) == 1;
		}
	}

	@BA.ShortName("ArchiverRarFileInfo")
	public static class ArchiverRarFileInfo
	{
		/**
		 * As with the archive info, these package-private fields are not written in this class;
		 * UnRar receives the objects and the listing collects them.
		 */
		long   compressedSize;
		int    compressionMethod;
		int    crc32;
		int    fileTime;
		String fileName;
		int    flags;
		long   uncompressedSize;
		String volumeName;

		public ArchiverRarFileInfo()
		{
		}

		public String getFileName()
		{
			return fileName;
		}

		public long getCompressedSize()
		{
			return compressedSize;
		}

		public long getUncompressedSize()
		{
			return uncompressedSize;
		}

		public int getCompressionMethod()
		{
			return compressionMethod;
		}

		public long getCRC32()
		{
			// Masks the signed int into an unsigned long, e.g. a stored -1 becomes 4294967295
			// rather than -1.
			return crc32 & 0xFFFFFFFFL;
		}

		public boolean getIsDirectory()
		{
			return ((flags & 0x20) == 0x20);
		}

		public boolean getIsEncrypted()
		{
			return ((flags & 4) == 4);
		}

		public boolean getIsSplit()
		{
			// True when either of the two lowest flag bits is set, e.g. flags 1, 2 or 3 all count
			// as split.
			return ((flags & 1) == 1 || (flags & 2) == 2);
		}

		// Decodes the DOS date/time stored in fileTime
		public long getLastModFileTime()
		{
			long dosTime = fileTime;
			// Calendar.getInstance uses the default time zone, so the fields are read as local
			// wall-clock time before conversion to epoch milliseconds.
			Calendar cal = Calendar.getInstance();
			// The year sits in the top seven bits as an offset from 1980; the month is stored
			// 1-based and is shifted to Calendar's 0-based months.
			cal.set(Calendar.YEAR, (int) ((dosTime >> 25) & 0x7f) + 1980);
			cal.set(Calendar.MONTH, (int) ((dosTime >> 21) & 0x0f) - 1);
			cal.set(Calendar.DATE, (int) (dosTime >> 16) & 0x1f);
			cal.set(Calendar.HOUR_OF_DAY, (int) (dosTime >> 11) & 0x1f);
			cal.set(Calendar.MINUTE, (int) (dosTime >> 5) & 0x3f);
			// Seconds are stored in two-second units in the low five bits, so shifting left by one
			// doubles them: a stored 7 yields 14 seconds.
			cal.set(Calendar.SECOND, (int) (dosTime << 1) & 0x3e);
			cal.set(Calendar.MILLISECOND, 0);
			return cal.getTime().getTime();
		}

		public String getVolumeName()
		{
			return volumeName;
		}
	}

	/*
	 * Public Constants
	 */

	public static final byte RAR_EXECMODE_SYNCHRONOUS  = 0;
	public static final byte RAR_EXECMODE_ASYNCHRONOUS = 1;
	public static final byte RAR_RESULT_SUCCESS        = 0;
	public static final byte RAR_RESULT_ERROR          = 1;
	public static final byte RAR_RESULT_CANCELLED      = 2;
	/**
	 * RAR_RESULT_WORKING is the resultCode after resetResults and stays until an operation
	 * finishes.
	 */
	public static final byte RAR_RESULT_WORKING        = -1;

	public static final int RAR_ERROR_NONE            = 0;
	public static final int RAR_ERROR_NO_MEMORY       = 11;
	public static final int RAR_ERROR_BAD_ARCHIVE     = 13;
	public static final int RAR_ERROR_BAD_DATA        = 12;
	public static final int RAR_ERROR_BAD_PASSWORD    = 24;
	public static final int RAR_ERROR_UNKNOWN_FORMAT  = 14;
	public static final int RAR_ERROR_OPEN_FAILED     = 15;
	public static final int RAR_ERROR_CREATE_FAILED   = 16;
	public static final int RAR_ERROR_READ_FAILED     = 18;
	public static final int RAR_ERROR_MISSING_PASSWORD= 22;
	public static final int RAR_ERROR_CANCELLED       = 99;
	public static final int RAR_ERROR_WRITE_FAILED    = 19;
	public static final int RAR_ERROR_UNKNOWN         = 21;

	/*
	 * Public Methods
	 */

	private ArchiverRarInfo archiveInfo;
	/**
	 * Any value other than RAR_EXECMODE_SYNCHRONOUS makes the extraction and test methods return
	 * without waiting.
	 */
	private byte            executionMode;
	/**
	 * Holds the password for the next operation only; each operation that reads it sets it back to
	 * null afterwards.
	 */
	private byte[]          password;

	private byte    resultCode;
	private int     errorCode;

	public UnArchiverRar()
	{
		executionMode = RAR_EXECMODE_SYNCHRONOUS;
		password = null;
	}

	public byte getExecutionMode()
	{
		return executionMode;
	}

	public void setExecutionMode(byte value)
	{
		this.executionMode = value;
	}

	private void resetResults()
	{
		resultCode = RAR_RESULT_WORKING;
		errorCode = RAR_ERROR_NONE;
	}

	private void setResultCodes(int code)
	{
		// Error 0 maps to success, 99 to cancelled and every other code to error, while errorCode
		// keeps the raw value.
		if(code == RAR_ERROR_NONE)
		{
			resultCode = RAR_RESULT_SUCCESS;
		}
		else if(code == RAR_ERROR_CANCELLED)
		{
			resultCode = RAR_RESULT_CANCELLED;
		}
		else
		{
			resultCode = RAR_RESULT_ERROR;
		}
		errorCode = code;
	}

	public int[] GetResultCodes()
	{
		// Returns {resultCode, errorCode}, e.g. {1, 13} after a bad-archive failure, or {-1, 0}
		// while a background task is still running.
		return new int[] { resultCode, errorCode };
	}

	public ArchiverRarInfo GetRarArchiveInfo(BA ba, String filePath)
	{
		// Reuses the stored info only when it is marked cached and was made for the same path;
		// this class itself only creates info objects with cached false.
		if(this.archiveInfo != null && this.archiveInfo.cached && filePath.equals(this.archiveInfo.archiveName))
		{
			resultCode = RAR_RESULT_SUCCESS;
			errorCode = RAR_ERROR_NONE;
		}
		else
		{
			resetResults();
			this.archiveInfo = new ArchiverRarInfo();
			UnRar unrar = new UnRar(ba, filePath, this.archiveInfo);
			setResultCodes(unrar.getArchiveInfo(filePath));
			// On failure the new, unfilled info object stays in archiveInfo but null is returned.
			if(errorCode != RAR_ERROR_NONE)
				return null;
		}
		return this.archiveInfo;
	}

	static String lowerCase(String s)
	{
		// Lowercases with the BA.cul locale rather than the device default.
		return s.toLowerCase(BA.cul);
	}

	public int CountRarEntries(BA ba, String filePath)
	{
		resetResults();
		this.archiveInfo = new ArchiverRarInfo();
		UnRar unrar = new UnRar(ba, filePath, this.archiveInfo);
		// The password is taken once here and cleared after the count, so it must be set again
		// before the next operation.
		byte[] passw = this.password;
		int cnt = unrar.compter(unrar.archive, passw);
		this.password = null;
		// a positive value is an error code, otherwise the negated entry count
		if(cnt > RAR_ERROR_NONE)
		{
			// E.g. cnt 13 records a bad-archive error and returns -1, while cnt -7 succeeds and
			// returns 7; cnt 0 means an empty archive.
			setResultCodes(cnt);
			return -1;
		}
		else
		{
			setResultCodes(RAR_ERROR_NONE);
			return -cnt;
		}
	}

	public List ListRarEntries(BA ba, String filePath)
	{
		resetResults();
		this.archiveInfo = new ArchiverRarInfo();
		UnRar unrar = new UnRar(ba, filePath, this.archiveInfo);
		ArrayList fileList = new ArrayList();
		byte[] passw = this.password;

		// The helper is switched to test-only mode and given fileList to fill, with an empty
		// destination and mode 0.
		unrar.runTestOnly = true;
		unrar.fileList = fileList;
		setResultCodes(unrar.extraireTout(unrar.archive, "", 0, passw));
		this.password = null;
		if(errorCode != RAR_ERROR_NONE)
			return null;

		// Sorted case-insensitively by name; the comparator casts every element to
		// ArchiverRarFileInfo and throws if a file name is null.
		Collections.sort(fileList, new FileNameComparator());

		List result = new List();
		result.setObject(fileList);
		return result;
	}

	public void DecryptRarWithArray(byte[] password)
	{
		this.password = password;
	}

	public void DecryptRarWithString(String password)
		throws UnsupportedEncodingException
	{
		// Encodes as UTF-8, so a non-ASCII password gives more bytes than characters.
		this.password = password.getBytes("UTF-8");
	}

	public void UnRar(final BA ba, final String filePath, final String destPath, final String eventName)
	{
		resetResults();
		final UnArchiverRar instance = this;
		// Made before the job is submitted, so a cancel from then on stops it.
		final UnRar unrar = new UnRar(ba, filePath, instance.archiveInfo = new ArchiverRarInfo());
		Runnable job = new Runnable()
		{
			public void run()
			{
				String evLower = lowerCase(eventName);
				// Starts as RAR_ERROR_UNKNOWN so that an exception inside the try still ends with
				// an error result, and the result event still fires.
				int code = RAR_ERROR_UNKNOWN;
				try
				{
					byte[] passw = instance.password;
					unrar.runTestOnly = false;
					unrar.progressEventName = evLower + "_unrarprogression";
					unrar.sender = instance;
					code = unrar.extraireTout(unrar.archive, destPath, 2, passw);
				}
				catch(Exception e)
				{
					BA.printException(e, true);
				}
				instance.password = null;
				instance.setResultCodes(code);
				// Raises <eventname>_unrarresult with resultCode and errorCode, using the event
				// name lowercased at the start of the job.
				ba.raiseEvent2(instance, false, evLower + "_unrarresult", false, instance.resultCode, instance.errorCode);
			}
		};
		// The task id is the current time truncated to int; the wait loop below polls that same
		// id.
		final int taskId = (int) System.currentTimeMillis();
		BA.submitRunnable(job, this, taskId);
		// Synchronous mode keeps the calling thread here, pumping DoEvents so events still
		// dispatch, until the task is no longer running.
		if(this.executionMode == RAR_EXECMODE_SYNCHRONOUS)
		{
			while(BA.isTaskRunning(this, taskId))
				Common.DoEvents();
		}
	}

	public void UnRarFiles(final BA ba, final String filePath, final List fileNames, final String destPath, final String eventName)
	{
		resetResults();
		final UnArchiverRar instance = this;
		// Made before the job is submitted, so a cancel from then on stops it.
		final UnRar unrar = new UnRar(ba, filePath, instance.archiveInfo = new ArchiverRarInfo());
		Runnable job = new Runnable()
		{
			public void run()
			{
				String evLower = lowerCase(eventName);
				int code = RAR_ERROR_UNKNOWN;
				try
				{
					byte[] passw = instance.password;
					unrar.runTestOnly = false;
					unrar.progressEventName = evLower + "_unrarprogression";
					unrar.sender = instance;
					// Copies the B4A List into a String array; a non-String element throws
					// ClassCastException, which the catch turns into RAR_ERROR_UNKNOWN.
					int fileCount = fileNames.getSize();
					String fileList[] = new String[fileCount];
					for(int i = 0; i < fileCount; i++)
						fileList[i] = (String) fileNames.Get(i);

					code = unrar.extraireListe(unrar.archive, destPath, fileList, passw);
				}
				catch(Exception e)
				{
					BA.printException(e, true);
				}
				instance.password = null;
				instance.setResultCodes(code);
				ba.raiseEvent2(instance, false, evLower + "_unrarresult", false, instance.resultCode, instance.errorCode);
			}
		};
		final int taskId = (int) System.currentTimeMillis();
		BA.submitRunnable(job, this, taskId);
		if(this.executionMode == RAR_EXECMODE_SYNCHRONOUS)
		{
			while(BA.isTaskRunning(this, taskId))
				Common.DoEvents();
		}
	}

	public void Test(final BA ba, final String filePath, final String eventName)
	{
		resetResults();
		final UnArchiverRar instance = this;
		// Made before the job is submitted, so a cancel from then on stops it.
		final UnRar unrar = new UnRar(ba, filePath, instance.archiveInfo = new ArchiverRarInfo());
		Runnable job = new Runnable()
		{
			public void run()
			{
				String evLower = lowerCase(eventName);
				int code = RAR_ERROR_UNKNOWN;
				try
				{
					byte[] passw = instance.password;
					unrar.runTestOnly = false;
					unrar.progressEventName = evLower + "_unrarprogression";
					unrar.sender = instance;
					// Testing uses mode 1 with no destination, while UnRar extraction uses mode 2
					// with destPath.
					code = unrar.extraireTout(unrar.archive, "", 1, passw);
				}
				catch(Exception e)
				{
					BA.printException(e, true);
				}
				instance.password = null;
				instance.setResultCodes(code);
				ba.raiseEvent2(instance, false, evLower + "_unrarresult", false, instance.resultCode, instance.errorCode);
			}
		};
		final int taskId = (int) System.currentTimeMillis();
		BA.submitRunnable(job, this, taskId);
		if(this.executionMode == RAR_EXECMODE_SYNCHRONOUS)
		{
			while(BA.isTaskRunning(this, taskId))
				Common.DoEvents();
		}
	}

	public void CancelAllRarTasks()
	{
		// annuler is static, so the cancel is not limited to this instance's task.
		UnRar.annuler();
	}

	/*
	 * Private Classes
	 */

	private final class FileNameComparator implements Comparator<Object>
	{
		public int compare(Object l, Object r)
		{
			ArchiverRarFileInfo a = (ArchiverRarFileInfo) l;
			ArchiverRarFileInfo b = (ArchiverRarFileInfo) r;
			return a.fileName.compareToIgnoreCase(b.fileName);
		}
	}

}
