/*
 * These tests check Tokenizer's splitting of a string into tokens and what remaining() returns as
 * tokens are consumed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class TokenizerTest
{
    @Test
    public void delimitersSeparateTokensAndRunsOfThemAreSkipped()
    {
        // The leading "." and the doubled ".." produce no empty tokens, and either "." or ":" ends
        // a token.
        Tokenizer t = new Tokenizer(".a..bc:d", ".:");
        assertEquals("a", t.nextToken());
        assertEquals("bc", t.nextToken());
        assertEquals("d", t.nextToken());
        assertNull(t.nextToken());
        // With null delimiters, both the space and the tab separate tokens.
        t = new Tokenizer("a \tb", null);
        assertEquals("a", t.nextToken());
        assertEquals("b", t.nextToken());
        assertNull(t.nextToken());
    }

    @Test
    public void remainingStartsAtTheDelimiterAfterTheLastToken()
    {
        Tokenizer t = new Tokenizer("1.2.3", ".");
        // Before any token is read, remaining() is the whole input. After two tokens it starts at
        // the delimiter before "3", and after the last token it is empty.
        assertEquals("1.2.3", t.remaining());
        t.nextToken();
        t.nextToken();
        assertEquals(".3", t.remaining());
        t.nextToken();
        assertEquals("", t.remaining());
    }
}
