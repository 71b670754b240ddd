package com.inet.encoder.odt;

import com.inet.odt.api.OdtParseResult;
import com.inet.odt.api.OdtParser;

import java.io.IOException;
import java.io.InputStream;

import javax.annotation.Nonnull;

/**
 * Utility class to parse ODT documents.
 */
public final class OdtDocumentParser {

  /**
   * Parses an ODT document from an InputStream.
   * 
   * @param stream the ODT content stream (must be a valid ODT ZIP). The stream will be
   *          closed by this method.
   * @return the parsed ODT document
   * @throws IOException if the document cannot be parsed
   */
  public static @Nonnull OdtParseResult parse( @Nonnull InputStream stream ) throws IOException {
    // The try-with-resources closes the caller's stream on success and on failure, as the contract
    // above promises.
    try (InputStream is = stream) {
      return OdtParser.parse(is);
    } catch (Exception e) {
      // Every failure, runtime exceptions from the parser included, surfaces as IOException, so
      // callers handle one exception type.
      throw new IOException("Error parsing ODT document.", e);
    }
  }
}
