/*
 * Multipart body for an input stream that reports a fixed content length, read once from the
 * stream's available() at construction.
 */
package cn.dorrofen.yoyo.util;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.entity.mime.content.InputStreamBody;

public class SizedInputStreamBody extends InputStreamBody {
  
  public SizedInputStreamBody(InputStream in, String mimeType, String filename) {
    super(in, mimeType, filename);
    try {
      // If available() fails, length stays 0.
      this.length = in.available();
    } catch (IOException e) {} 
  }
  
  @Override
  public long getContentLength() {
    return this.length;
  }

  private int length;
}
