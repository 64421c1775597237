/*
 * A singleton background thread that appends queued log lines to numbered files under
 * Config.BASE_DIR + "log/". enqueue adds a string to a shared list and wakes the thread. run
 * writes entries one at a time as UTF-8 lines ending in CRLF, flushing each one. Once the file
 * reaches maxFileSize, run asks getCurrentLogFile for the next file, and that selection leaves at
 * most two log files in the folder. getInstance creates and starts the thread on first use.
 */
package com.cmcc.aoe.log;

import com.cmcc.aoe.data.Config;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class FileLogger extends Thread {

	public static String logDir = Config.BASE_DIR + "log/";

	public static String logZipPath = Config.BASE_DIR + "log.zip";

	private static String fileNamePrefix = "AOEService";

	private static String fileSuffix = ".log";

	/**
	 * 1024 * 1024 = 1048576 bytes per file before rotation.
	 */
	private static long	maxFileSize = 1024 * 1024;

	private static String	logTag = "AOEFileLogger";

	private boolean stopped = false;

	private File currentFile = null;

	private BufferedOutputStream output = null;

	/**
	 * Shared between enqueue callers and the logger thread; every change happens under its own
	 * monitor.
	 */
	private ArrayList pending = new ArrayList();

	private static FileLogger instance = null;

	public static synchronized FileLogger getInstance() {
		if (instance == null) {
			instance  = new FileLogger();
		}
		// The thread is started only from the NEW state, so repeated calls never start it twice;
		// after an I/O failure, run clears instance, so the next call builds a fresh logger.
		if (instance.getState() == Thread.State.NEW) {
			instance.start();
		}
		return instance;
	}

	private int extractNumFromFileName(String aName) {
		AoeLog.d(logTag, "[extractNumFromFileName] aName: " + aName);
		int num = 0;
		try {
			// Names look like prefix + number + suffix, e.g. "AOEService7.log" gives substring(10,
			// 11) = "7", so 7; a name that does not parse gives 0.
			String nameNum = aName.substring(fileNamePrefix.length(), aName.indexOf(fileSuffix));
			AoeLog.d(logTag, "[extractNumFromFileName] nameNum: " + nameNum);
			num = Integer.parseInt(nameNum);
		} catch (Exception ex) {
			ex.printStackTrace();
		} 
		AoeLog.d(logTag, "[extractNumFromFileName] num: " + num);
		return num;
	}

	private File getCurrentLogFile() {
		File dir = new File(logDir);
		File result = null;
		String fileName = null;
		if (dir.exists() || dir.mkdirs()) {
			File[] list = dir.listFiles();
			// An empty folder starts the sequence at AOEService0.log.
			if (list == null || list.length == 0) {
				fileName = fileNamePrefix + "0" + fileSuffix;
				result = new File(logDir, fileName);
			} else if (list.length == 1) {
				result = list[0];
				// A single full file is followed by the next number, e.g. a full AOEService3.log
				// leads to AOEService4.log.
				if (result.length() >= maxFileSize) {
					int num = extractNumFromFileName(result.getName());
					fileName = fileNamePrefix + (num+1) + fileSuffix;
					result = new File(logDir, fileName);
				}
			} else if (list.length == 2) {
				// listFiles gives no fixed order, so list[0] is tried first and list[1] second. If
				// both are full, the lower-numbered file is deleted and a new one is numbered one
				// above the higher, e.g. 3 and 4 give delete 3 and create 5.
				result = list[0];

				if (result.length() >= maxFileSize) {
					File aOldFile = list[1];
					if (aOldFile.length() < maxFileSize) {
						result = aOldFile;
					} else {
						int num0 = extractNumFromFileName(result.getName());
						int num1 = extractNumFromFileName(aOldFile.getName());
						int num = 0;
						if (num0 > num1) {
							// Wraps at Integer.MAX_VALUE: with the other file at 0, the MAX file
							// is deleted and 1 is created; otherwise the other file is deleted and
							// num stays 0.
							if (num0 == Integer.MAX_VALUE) {
								if (num1 == 0) {
									result.delete();
									num = num1 + 1;
								} else {
									aOldFile.delete();
								}
							} else {
								aOldFile.delete();
								num = num0 + 1;
							}
						} else {
							if (num1 == Integer.MAX_VALUE) {
								if (num0 == 0) {
									aOldFile.delete();
									num = num0 + 1;
								} else {
									result.delete();
								}
							} else {
								result.delete();
								num = num1 + 1;
							}
						}

						fileName = fileNamePrefix + num + fileSuffix;
						result = new File(logDir, fileName);
					}
				}
			} else {
				// More than two files clears the folder and restarts at AOEService0.log.
				for(int i = 0; i < list.length; i++) {
					list[i].delete();
				}
				fileName = fileNamePrefix + "0" + fileSuffix;
				result = new File(logDir, fileName);
			}

			if(!result.exists()) {
				try {
					// createNewFile returning false yields null, which run treats as a reason to
					// stop.
					if(!result.createNewFile()) {
						AoeLog.e(logTag, "[getCurrentLogFile] make log file failed");
						result = null;
					}
				} catch (IOException e) {
					AoeLog.e(logTag, "[getCurrentLogFile] e: " + e.getMessage());
				}
			}
		} else {
			AoeLog.w(logTag, "[getCurrentLogFile] make log file dir failed");
		}
		return result;
	}

	public void enqueue(String msg) {
		if (msg != null) {
			synchronized(pending) {
				pending.add(msg);
				// Wakes the logger thread if it is waiting on an empty queue.
				pending.notify();
			}
		}
	}

	@Override
	public void run() {
		AoeLog.d(logTag, "[run]");
		File dir = new File(logDir);
		File[] list = null;
		if (!dir.exists() && !dir.mkdirs()) {
			AoeLog.w(logTag, "[getCurrentLogFile] make log file dir failed");
		}
		list = dir.listFiles();
		// A lone file named exactly "aoeservice.log" is deleted because it does not follow the
		// numbered naming.
		if(list != null && list.length == 1 && list[0].getName().equals("aoeservice.log")) {
			list[0].delete();
		}

		try {
			currentFile = getCurrentLogFile();
			// With no writable file, the thread ends and queued messages stay in pending.
			if(currentFile == null || !currentFile.canWrite()) {
				return;
			}
			AoeLog.d(logTag, "[run] log file:"+currentFile.toString());
			AoeLog.d(logTag, "[run] name: "+currentFile.getName());
			output = new BufferedOutputStream(new FileOutputStream(currentFile, true));
			while(!stopped) {
				if (pending.size() > 0) {
					String log;
					// The head entry is read under the lock but written outside it, so enqueue is
					// not blocked during file I/O. It is removed only after the write succeeds.
					synchronized(pending) {
						log = (String)(pending.get(0));
					}
					log = log + "\r\n";
					output.write(log.getBytes("UTF-8"));
					output.flush();
					synchronized(pending) {
						pending.remove(0);
					}

					// Checked after every write, so the line that pushes the file past the limit
					// stays in it and the next line goes to the new file.
					if (currentFile.length() >= maxFileSize) {
						AoeLog.d(logTag, "[run] log file: " + currentFile.toString() + "is full");
						output.close();

						currentFile = getCurrentLogFile();
						AoeLog.d(logTag, "[run] new log file: " + currentFile.toString());
						output = new BufferedOutputStream(new FileOutputStream(currentFile, true));
					}
				} else {
					synchronized(pending) {
						try {
							// Rechecked under the lock, so an entry added after the unlocked size
							// check is not missed by waiting.
							if (pending.size() == 0) {
								pending.wait();
							}
						} catch (InterruptedException e1) {
							AoeLog.e(logTag, "[run] e: " + e1.getMessage());
						}
					}
				}
			}

		} catch (IOException e) {
			AoeLog.e(logTag, "[run] e: " + e.getMessage());
			e.printStackTrace();
			if (output != null) {
				try {
					output.close();
				} catch (IOException e2) {
					AoeLog.e(logTag, "[run] e: " + e2.getMessage());
				}
			}
			// Cleared so that the next getInstance call creates and starts a new logger thread.
			instance = null;
		}
	}

}
