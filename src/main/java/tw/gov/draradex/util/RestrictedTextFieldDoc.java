/*
 * A Swing document that caps its text at a fixed number of characters, truncating any insert that
 * would go past the cap.
 */
package tw.gov.draradex.util;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class RestrictedTextFieldDoc extends PlainDocument
{
  private static final long serialVersionUID = 1L;
  /**
   * -1 means no limit.
   */
  private int m_maxLength = -1;

  public RestrictedTextFieldDoc(int max)
	{
		super();
		m_maxLength = max;
	}

  public void insertString(int offs, String str, AttributeSet aSet) throws BadLocationException
	{
		if (str == null)
			return;
		// Example: with max 5 and 3 chars present, inserting "abcd" keeps "ab". Once the cap is
		// reached, an empty string is inserted.
		if (m_maxLength != -1 && (getLength() + str.length()) > m_maxLength) {
			// only insert the part that still fits
			super.insertString(offs, str.substring(0,m_maxLength - getLength()), aSet);
                }
		else {
			super.insertString(offs, str, aSet);
		}
	}
}
