/*
 * Reads characters from a Reader through a 4096-char staging array into a circular buffer,
 * decoding backslash-u escapes and recording each buffered character's line and column. A lexer
 * calls beginToken to start a token, readChar for each further character and backup to push
 * characters back. getImage and the position getters then describe the slots from tokenBegin to
 * bufpos. When writing reaches available, adjustBuffSize wraps to slot 0 or grows the arrays so
 * that the characters from tokenBegin on are kept.
 */
package com.ixlezo.xmp.expr;

import java.io.IOException;
import java.io.Reader;

/**
 * A character stream that interprets unicode escapes and keeps
 * track of line and column positions.
 */

public final class CharStream {
  /** Position of the current character in the buffer. */
  public int             bufpos = -1;
  int             bufsize;
  /**
   * Slot at which readChar must call adjustBuffSize; after a wrap it sits at or below tokenBegin,
   * so new characters stop short of the token.
   */
  int             available;
  int             tokenBegin;
  private int[]   bufline;
  private int[]   bufcolumn;

  private int     column = 0;
  private int     line = 1;

  /**
   * Set after a CR or LF so that the line advances on the following character, while the
   * terminator keeps its own line.
   */
  private boolean prevCharIsCR = false;
  private boolean prevCharIsLF = false;

  private Reader  reader;
  /**
   * readBuffer holds raw reader input, refilled in reads of up to 4096 chars; charBuffer holds the
   * decoded characters that tokens are cut from.
   */
  private char[]  readBuffer;
  private char[]  charBuffer;
  private int     bufferSize = 0;
  private int     inBuf = -1;
  private int     backup = 0;

  final static int hexValue(char c) throws IOException {
    switch(c)
    {
       case '0' :
          return 0;
       case '1' :
          return 1;
       case '2' :
          return 2;
       case '3' :
          return 3;
       case '4' :
          return 4;
       case '5' :
          return 5;
       case '6' :
          return 6;
       case '7' :
          return 7;
       case '8' :
          return 8;
       case '9' :
          return 9;

       case 'a' :
       case 'A' :
          return 10;
       case 'b' :
       case 'B' :
          return 11;
       case 'c' :
       case 'C' :
          return 12;
       case 'd' :
       case 'D' :
          return 13;
       case 'e' :
       case 'E' :
          return 14;
       case 'f' :
       case 'F' :
          return 15;
    }

    throw new IOException(); // not a hex digit
  }

  /**
   * Adds 2048 slots and moves the current token to slot 0. With wrapAround the token runs to the
   * array end and on from slot 0, so both pieces are copied in order: bufsize 4096, tokenBegin
   * 4000, bufpos 50 copies 96 then 50 characters, and bufpos becomes 146.
   */
  private final void expandBuff(boolean wrapAround)
  {
     char[] newCharBuf = new char[bufsize + 2048];
     int[]  newLineBuf = new int[bufsize + 2048];
     int[]  newColumnBuf = new int[bufsize + 2048];

     try
     {
        if (wrapAround)
        {
           System.arraycopy(charBuffer, tokenBegin, newCharBuf, 0, bufsize - tokenBegin);
           System.arraycopy(charBuffer, 0, newCharBuf, bufsize - tokenBegin, bufpos);
           charBuffer = newCharBuf;

           System.arraycopy(bufline, tokenBegin, newLineBuf, 0, bufsize - tokenBegin);
           System.arraycopy(bufline, 0, newLineBuf, bufsize - tokenBegin, bufpos);
           bufline = newLineBuf;

           System.arraycopy(bufcolumn, tokenBegin, newColumnBuf, 0, bufsize - tokenBegin);
           System.arraycopy(bufcolumn, 0, newColumnBuf, bufsize - tokenBegin, bufpos);
           bufcolumn = newColumnBuf;

           bufpos += (bufsize - tokenBegin);
        }
        else
        {
           System.arraycopy(charBuffer, tokenBegin, newCharBuf, 0, bufsize - tokenBegin);
           charBuffer = newCharBuf;

           System.arraycopy(bufline, tokenBegin, newLineBuf, 0, bufsize - tokenBegin);
           bufline = newLineBuf;

           System.arraycopy(bufcolumn, tokenBegin, newColumnBuf, 0, bufsize - tokenBegin);
           bufcolumn = newColumnBuf;

           bufpos -= tokenBegin;
        }
     }
     catch (Throwable t)
     {
        throw new Error(t.getMessage());
     }

     available = (bufsize += 2048);
     tokenBegin = 0;
  }

  /**
   * Once all 4096 staging slots are used it restarts at 0; end of input closes the reader and is
   * reported as IOException.
   */
  private final void fillBuff() throws IOException
  {
     if (bufferSize == 4096)
     {
        inBuf = 0;
        bufferSize = 0;
     }

     try {
        int i;

        if ((i = reader.read(readBuffer, bufferSize, 4096 - bufferSize)) == -1)
        {
           reader.close();
           throw new IOException();
        }
        else
           bufferSize += i;
     } catch(IOException e) {
        // On failure bufpos steps back off the slot reserved for the unread character; at slot 0
        // that slot gets the current line and column instead, so the position getters have values.
        if (bufpos != 0)
        {
           --bufpos;
           backup(0);
        }
        else
        {
           bufline[bufpos] = line;
           bufcolumn[bufpos] = column;
        }
        throw e;
     }
  }

  private final char readRaw() throws IOException
  {
     if (++inBuf >= bufferSize)
        fillBuff();

     return readBuffer[inBuf];
  }

  /**
   * A pushed-back character starts the token where it lies; otherwise nothing earlier is needed,
   * so the buffer restarts and readChar stores into slot 0.
   */
  public final char beginToken() throws IOException
  {
     if (backup > 0)
     {
        --backup;
        if (++bufpos == bufsize)
           bufpos = 0;

        tokenBegin = bufpos;
        return charBuffer[bufpos];
     }

     tokenBegin = 0;
     bufpos = -1;

     return readChar();
  }

  /**
   * Runs when bufpos reaches available. At the array end with more than 2048 slots before
   * tokenBegin it wraps, so bufsize 4096 and tokenBegin 3000 let slots 0-2999 be written. After a
   * wrap, a token begun below the limit frees slots to the array end; otherwise the arrays grow
   * when fewer than 2048 slots remain before tokenBegin, else the limit moves up to tokenBegin.
   */
  private final void adjustBuffSize() {
     if (available == bufsize)
     {
        if (tokenBegin > 2048)
        {
           bufpos = 0;
           available = tokenBegin;
        }
        else
           expandBuff(false);
     }
     else if (available > tokenBegin)
        available = bufsize;
     else if ((tokenBegin - available) < 2048)
        expandBuff(true);
     else
        available = tokenBegin;
  }

  /**
   * Advances the column for each character and the line on the character after a terminator,
   * counting CR LF as one break, and stores both for the current slot.
   */
  private final void updateLineColumn(char c)
  {
     column++;

     if (prevCharIsLF)
     {
        prevCharIsLF = false;
        line += (column = 1);
     }
     else if (prevCharIsCR)
     {
        prevCharIsCR = false;
        if (c == '\n')
           prevCharIsLF = true;
        else
           line += (column = 1);
     }

     switch (c)
     {
        case '\r' :
           prevCharIsCR = true;
           break;
        case '\n' :
           prevCharIsLF = true;
           break;
        case '\t' :
           column--;
           // Tab stops fall at 9, 17 and so on: a tab after column 2 is recorded at 8, so the next
           // character gets 9.
           column += (8 - (column & 07));
           break;
        default :
           break;
     }

     bufline[bufpos] = line;
     bufcolumn[bufpos] = column;
  }

  // Read the next character, interpreting an odd number of backslashes
  // followed by 'u' and four hex digits as a unicode escape
  public final char readChar() throws IOException {
     if (backup > 0) {
        --backup;
        if (++bufpos == bufsize) {
           bufpos = 0;
        }
        return charBuffer[bufpos];
     }

     if (++bufpos == available) {
        adjustBuffSize();
     }

     char c = charBuffer[bufpos] = readRaw();

     if (c == '\\') {

        updateLineColumn(c);
        int backSlashCnt = 1;

        for (;;) {

           if (++bufpos == available) {
              adjustBuffSize();
           }

           char d;

           try {

              d = charBuffer[bufpos] = readRaw();

              if (d != '\\') {

                 updateLineColumn(d);

                 // Otherwise the extra backslashes and d are pushed back and the first backslash
                 // is returned: two backslashes then x yield backslash, backslash, x.
                 if (d != 'u' || (backSlashCnt&1) != 1) {
                    backup(backSlashCnt);
                    return '\\';
                 }

                 // The 'u' slot is given up so the decoded character lands in the last backslash's
                 // slot.
                 if (--bufpos < 0) {
                    bufpos = bufsize - 1;
                 }
                 break;
              }

           } catch (IOException e) {
              // Returns the first backslash and pushes back the others.
              if (backSlashCnt > 1) { backup(backSlashCnt - 1); }
              return '\\';
           }

           updateLineColumn(d);
           ++backSlashCnt;
        }

// Any number of u's may precede the four hex digits.
        try {
           while ((c = readRaw()) == 'u') {
              ++column;
           }

           // Four hex digits, high nibble first, so 0,0,4,1 gives 0x0041; the slot keeps the line
           // and column recorded for the backslash.
           charBuffer[bufpos] = c = (char)(hexValue(c) << 12 | hexValue(readRaw()) << 8 | hexValue(readRaw()) << 4 | hexValue(readRaw()));

           column += 4;
        } catch (IOException e) {
           throw new Error("Invalid escape character at line " + line + " column " + column + ".");
        }

        // With preceding backslashes those come first: three backslashes then u0041 return one
        // backslash now and replay a backslash and 'A'.
        if (backSlashCnt == 1) {
           return c;
        }

        backup(backSlashCnt - 1);
        return '\\';
     }

     updateLineColumn(c);
     return c;
  }

  /** Returns the column number of the last char for current token. */
  public final int getEndColumn() {
        return bufcolumn[bufpos];
     }

     /** Returns the column number of the first char for current token. */

     public final int getBeginColumn() {
        return bufcolumn[tokenBegin];
     }

     /** Returns the line number of the last char for current token. */
     public final int getEndLine() { return bufline[bufpos]; }

     /** Returns the line number of the first char for current token. */
     public final int getBeginLine() { return bufline[tokenBegin]; }

     /** Backs up input stream by amount steps. Lexer calls this method if it had already read some
      characters, but could not use them to match a (longer) token. So, they will be used again
      as the prefix of the next token and it is the parser's responsibility to do the call. */
     public final void backup(int amount) {
     backup += amount; if ((bufpos -= amount) < 0) { bufpos += bufsize; } }

  /** Constructor. */
  public CharStream(Reader dstream, int startline, int startcolumn, int buffersize) {
     // Column starts one low because updateLineColumn increments before recording, so the first
     // character gets startcolumn.
     reader = dstream; line = startline; column = startcolumn - 1;

     available = bufsize = buffersize;
     charBuffer = new char[buffersize];
     bufline = new int[buffersize];
     bufcolumn = new int[buffersize];
     readBuffer = new char[4096];
  }

  // with the default buffer size
  public CharStream(Reader dstream, int startline, int startcolumn) {
      this(dstream, startline, startcolumn, 4096);
  }

  /** Reinitialise. */
  public void reInit(Reader dstream, int startline, int startcolumn, int buffersize) {
     reader = dstream; line = startline; column = startcolumn - 1;

     // Arrays are reallocated only when the size differs; bufpos and inBuf restart at -1 so the
     // first pre-increment gives slot 0.
     if (charBuffer == null || buffersize != charBuffer.length) {
        available = bufsize = buffersize;
        charBuffer = new char[buffersize];
        bufline = new int[buffersize];
        bufcolumn = new int[buffersize];
        readBuffer = new char[4096];
     }
     prevCharIsCR = prevCharIsLF = false;
     bufferSize = backup = 0; tokenBegin = 0; bufpos = inBuf = -1;
  }

  // with the default buffer size
  public void reInit(Reader dstream, int startline, int startcolumn) {
    reInit(dstream, startline, startcolumn, 4096);
  }

  /** Get token literal value. */
  public final String getImage() {
     // A token that wrapped past the array end is joined from two pieces: bufsize 4096, tokenBegin
     // 4090, bufpos 3 gives 6 plus 4 characters.
     if (bufpos >= tokenBegin) {
        return new String(charBuffer, tokenBegin, bufpos - tokenBegin + 1);
     } else {
        return new String(charBuffer, tokenBegin, bufsize - tokenBegin) + new String(charBuffer, 0, bufpos + 1);
     }
  }
}
