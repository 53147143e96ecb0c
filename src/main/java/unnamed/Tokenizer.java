package unnamed;

/**
 *  Simple string tokenizer, similar to StringTokenizer.
 */
public final class Tokenizer
{
    // Field that contains the string to parse
    private String source;

    // Field that contains the delimiters
    private String delimiters;

    // Current parsing position in the source string
    private int position;

    // Number of delimiter characters skipped before the current token
    private int skippedDelimiters;

    // Creates a tokenizer over the given string using the given delimiters
    // (space and tab if null)
    public Tokenizer(String text, String delim)
    {
        source = text;
        // A null delimiter string means space and tab.
        if(delim == null)
            delimiters = " \t";
        else
            delimiters = delim;
        position = 0;
        skippedDelimiters = 0;
    }

    // Creates a tokenizer over a single space, using space and tab as delimiters
    public Tokenizer()
    {
        this(" ", " \t");
    }

    // Skips the delimiters in front of the next token, leaving position on
    // its first character. Returns false if no token is left.
    private boolean advanceToToken()
    {
        boolean foundToken = false;
        skippedDelimiters = 0;
        int length = source.length();
        // The loop tests position while count advances in step. It ends one past the first
        // non-delimiter, or at the end of the source if none is found.
        for(int count = position; ((position < length) && (!foundToken)); ++count)
        {
            foundToken = !isDelimiter(source.charAt(count));
            if(!foundToken) skippedDelimiters++;
            position++;
        }
        // step back onto the first character of the token
        position--;
        return foundToken;
    }

    // Returns the next token, or null if there are no more tokens
    public final String nextToken()
    {
        StringBuffer returnToken = new StringBuffer();
        int count;
        char charCurrent;
        boolean delim = false;
        // position equal to the length means the source is exhausted. Otherwise the leading
        // delimiters are skipped first.
        if ((position != source.length()) && advanceToToken())
        {
           // Characters are collected until a delimiter or the end of the source. The delimiter
           // itself is not consumed.
           for(count = position; ((position < source.length()) && (!delim)); ++count)
           {
              charCurrent = source.charAt(count);
              delim = isDelimiter(charCurrent);
              if(!delim)
                 returnToken.append(charCurrent);
              position++;
           }
           // if it was a delimiter then we need to back the new position pointer to the
           // current position
           if(delim)
              position--;
           return returnToken.toString();
        }
        else return null;

    }

    // Helper function to do the actual comparison (equivalent to c's
    // strchr function).
    private boolean isDelimiter(char character)
    {
        // This is a linear search over the delimiter characters.
        for(int count = 0; count < delimiters.length(); ++count)
        {
            if(character == delimiters.charAt(count))
                return true;
        }
        return false;
    }

    // Returns the part of the source not yet parsed
    public final String remaining()
    {
        // The result starts at the delimiter that ended the last token, if there was one.
        return source.substring(position, source.length());
    }
}
