package com.weldenex.fred.client.filehandling;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * corresponds to a File opened for RandomAcess and allows to obtain a
 * positioned OutputStream.
 * <p>
 * Currently, only one (unbuffered!) stream at a time is allowed
 * </p>
 */
public class COutputFile
{
  private RandomAccessFile m_oFile;
  private CPositionedFileOutputStream m_oOutputStream;

  public COutputFile(File oFile, long lStartPos) throws IOException
  {
    m_oFile = new RandomAccessFile(oFile, "rw");
    // Seek before wrapping, so the stream's counter and the file pointer start at the same
    // position.
    m_oFile.seek(lStartPos);
    m_oOutputStream = new CPositionedFileOutputStream(m_oFile, lStartPos);
  }

  public COutputFile(String strPath, long lStartPos) throws IOException
  {
    // A null path is passed on as a null File, so RandomAccessFile rejects it.
    this(strPath != null ? new File(strPath) : null, lStartPos);
  }

  public OutputStream getOutputStream()
  {
    return m_oOutputStream;
  }

  public long getFilePosition()
  {
    // The next position to be written, counting all bytes written so far through the stream.
    return m_oOutputStream.m_lCurFilePosition;
  }

  /**
   * takes care of truncating the file after close()
   */
  private static class CPositionedFileOutputStream extends OutputStream
  {
    private RandomAccessFile m_oRandomAcessFile;
    long m_lCurFilePosition; // also the next file position to be written

    CPositionedFileOutputStream(RandomAccessFile oRAFile, long lStartPos)
    {
      m_oRandomAcessFile = oRAFile;
      m_lCurFilePosition = lStartPos;
    }

    @Override
    public void write(int b) throws IOException
    {
      m_oRandomAcessFile.write(b);
      ++m_lCurFilePosition;
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException
    {
      m_oRandomAcessFile.write(b, off, len);
      // The count assumes a full write; RandomAccessFile.write writes all len bytes or throws.
      m_lCurFilePosition += len;
    }

    @Override
    public void write(byte[] b) throws IOException
    {
      m_oRandomAcessFile.write(b);
      m_lCurFilePosition += b.length;
    }

    @Override
    public void close() throws IOException
    {
      // Cuts off whatever lay beyond the last written byte, so a shorter rewrite leaves no stale
      // tail; this also closes the file.
      m_oRandomAcessFile.setLength(m_lCurFilePosition);
      m_oRandomAcessFile.close();
    }
  }
}
