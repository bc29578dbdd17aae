package b4a.flm.unrar;

import static b4a.flm.unrar.UnArchiverRar.*;

import anywheresoftware.b4a.BA;

import com.github.junrar.Archive;
import com.github.junrar.exception.BadRarArchiveException;
import com.github.junrar.exception.CorruptHeaderException;
import com.github.junrar.exception.RarException;
import com.github.junrar.exception.UnsupportedRarV5Exception;
import com.github.junrar.rarfile.FileHeader;
import com.github.junrar.rarfile.MainHeader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * The unpacker behind UnArchiverRar. junrar does the archive work (RAR 4 archives); the results
 * are the UnRAR error codes that UnArchiverRar names.
 */
public class UnRar
{

	// annuler() moves the generation on; a job stops when it no longer matches the one it was made in.
	private static volatile int generation;

	private final BA ba;
	private final UnArchiverRar.ArchiverRarInfo info;
	private final int started = generation;

	String            archive;
	boolean           runTestOnly;
	ArrayList<Object> fileList;
	String            progressEventName;
	Object            sender;

	public UnRar(BA ba, String filePath, UnArchiverRar.ArchiverRarInfo info)
	{
		this.ba = ba;
		this.archive = filePath;
		this.info = info;
	}

	public static synchronized void annuler()
	{
		generation++;
	}

	public int getArchiveInfo(String path)
	{
		try(Archive rar = new Archive(new File(path)))
		{
			MainHeader main = rar.getMainHeader();
			if(main == null)
				return RAR_ERROR_BAD_ARCHIVE;
			info.archiveName = path;
			// junrar's main header bits are the UnRAR ones: volume, locked, solid, recovery,
			// encrypted headers, first volume.
			info.flags = main.getFlags() & 0x1CD;
			info.cached = true;
			return RAR_ERROR_NONE;
		}
		catch(Exception e)
		{
			return error(e, false);
		}
	}

	public int compter(String archive, byte[] password)
	{
		return run(archive, null, -1, null, password);
	}

	public int extraireTout(String archive, String dest, int mode, byte[] password)
	{
		return run(archive, dest, mode, null, password);
	}

	public int extraireListe(String archive, String dest, String[] names, byte[] password)
	{
		return run(archive, dest, 2, Arrays.asList(names), password);
	}

	/**
	 * Mode -1 counts, 0 lists, 1 tests and 2 extracts; names, when given, limit the entries.
	 */
	private int run(String path, String dest, int mode, List<String> names, byte[] password)
	{
		Sink sink = new Sink();
		FileHeader h = null;
		try(Archive rar = new Archive(new File(path), password == null ? null : new String(password, StandardCharsets.UTF_8)))
		{
			if(rar.getMainHeader() == null)
				return RAR_ERROR_BAD_ARCHIVE;
			if(rar.getMainHeader().isEncrypted() && password == null)
				return RAR_ERROR_MISSING_PASSWORD;
			List<FileHeader> headers = rar.getFileHeaders();
			if(mode < 0)
				return -headers.size();
			long total = 0, done = 0;
			for(FileHeader f : headers)
				if(names == null || names.contains(name(f)))
					total += f.getFullUnpackSize();
			for(int i = 0; i < headers.size(); i++)
			{
				if(started != generation)
					return RAR_ERROR_CANCELLED;
				h = headers.get(i);
				String name = name(h);
				if(mode == 0)
				{
					if(runTestOnly)
						fileList.add(entry(h, path));
					continue;
				}
				if(names != null && !names.contains(name))
				{
					// In a solid archive each entry needs the ones before it unpacked, encrypted ones with the password.
					if(rar.getMainHeader().isSolid() && !h.isDirectory())
					{
						if(h.isEncrypted() && password == null)
							return RAR_ERROR_MISSING_PASSWORD;
						rar.extractFile(h, sink.to(null));
					}
					continue;
				}
				if(h.isEncrypted() && password == null)
					return RAR_ERROR_MISSING_PASSWORD;
				if(mode == 1)
				{
					if(!h.isDirectory())
						rar.extractFile(h, sink.to(null));
				}
				else
				{
					File file = new File(dest, name);
					// An entry name may not lead outside the destination folder.
					if(!(file.getCanonicalPath() + File.separator).startsWith(new File(dest).getCanonicalPath() + File.separator))
						return RAR_ERROR_CREATE_FAILED;
					File folder = h.isDirectory() ? file : file.getParentFile();
					if(!folder.isDirectory() && !folder.mkdirs())
						return RAR_ERROR_CREATE_FAILED;
					if(!h.isDirectory())
					{
						try(OutputStream out = new FileOutputStream(file))
						{
							rar.extractFile(h, sink.to(out));
						}
						catch(FileNotFoundException e)
						{
							return RAR_ERROR_CREATE_FAILED;
						}
					}
				}
				done += h.getFullUnpackSize();
				if(progressEventName != null)
					ba.raiseEvent2(sender, false, progressEventName, false, name, (int) (total == 0 ? 100 : done * 100 / total));
			}
			return RAR_ERROR_NONE;
		}
		catch(Exception e)
		{
			if(sink.failed)
				return RAR_ERROR_WRITE_FAILED;
			return error(e, h != null && h.isEncrypted() && password != null);
		}
	}

	private static int error(Exception e, boolean encrypted)
	{
		if(e instanceof FileNotFoundException)
			return RAR_ERROR_OPEN_FAILED;
		if(e instanceof UnsupportedRarV5Exception)
			return RAR_ERROR_UNKNOWN_FORMAT;
		if(e instanceof CorruptHeaderException || e instanceof BadRarArchiveException)
			return RAR_ERROR_BAD_ARCHIVE;
		// With a password, damaged data in an encrypted entry is taken as a wrong password.
		if(e instanceof RarException)
			return encrypted ? RAR_ERROR_BAD_PASSWORD : RAR_ERROR_BAD_DATA;
		return RAR_ERROR_UNKNOWN;
	}

	// Names use "/" between folders, as the UnRAR library gives them on Android.
	private static String name(FileHeader h)
	{
		return h.getFileName().replace('\\', '/');
	}

	private static UnArchiverRar.ArchiverRarFileInfo entry(FileHeader h, String path)
	{
		UnArchiverRar.ArchiverRarFileInfo e = new UnArchiverRar.ArchiverRarFileInfo();
		e.fileName = name(h);
		e.compressedSize = h.getFullPackSize();
		e.uncompressedSize = h.getFullUnpackSize();
		e.compressionMethod = h.getUnpMethod();
		e.crc32 = h.getFileCRC();
		// Split and encrypted bits are UnRAR's; junrar's directory is a window size (0xE0), UnRAR's 0x20.
		e.flags = (h.getFlags() & 0x17) | (h.isDirectory() ? 0x20 : 0);
		e.volumeName = path;
		Calendar c = Calendar.getInstance();
		c.setTime(h.getMTime());
		e.fileTime = (c.get(Calendar.YEAR) - 1980) << 25 | (c.get(Calendar.MONTH) + 1) << 21 | c.get(Calendar.DATE) << 16
			| c.get(Calendar.HOUR_OF_DAY) << 11 | c.get(Calendar.MINUTE) << 5 | c.get(Calendar.SECOND) >> 1;
		return e;
	}

	/**
	 * What junrar writes to: the file, or nothing when testing; a failed write is remembered.
	 */
	private static class Sink extends OutputStream
	{
		OutputStream out;
		boolean      failed;

		Sink to(OutputStream out)
		{
			this.out = out;
			return this;
		}

		public void write(int b) throws IOException
		{
			write(new byte[] { (byte) b }, 0, 1);
		}

		public void write(byte[] b, int off, int len) throws IOException
		{
			try
			{
				if(out != null)
					out.write(b, off, len);
			}
			catch(IOException e)
			{
				failed = true;
				throw e;
			}
		}
	}

}
