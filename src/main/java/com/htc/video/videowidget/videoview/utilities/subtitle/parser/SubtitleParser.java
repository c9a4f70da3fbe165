/*
 * Turns SAMI text held in memory into a list of timed cues and a list of style class names.
 * readLine consumes content line by line and shortens it as it goes, so each parseElements call
 * continues from wherever the last one stopped. parseElements records seen tags as bits through
 * handleTag, collects class names from dot lines inside the style block, and turns each SYNC START
 * block into a SubtitleCue that ends at the next SYNC. The file constructor reads the file and
 * parses the head; the path-and-body constructor leaves all parsing to a later parseElements call.
 */
package com.htc.video.videowidget.videoview.utilities.subtitle.parser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.BitSet;
import java.util.LinkedList;
import java.util.regex.Pattern;

import com.htc.video.videowidget.videoview.utilities.DebugLog;

public class SubtitleParser{

	private final static  String LOG_TAG  = SubtitleParser.class.getSimpleName();
	/**
	 * Cues in file order. The list is null after release or a failed file read, and every getter
	 * and add site checks for that.
	 */
	private LinkedList<SubtitleCue> subtitles;
	/**
	 * Bit indexes for the opening and closing style tags; handleTag uses literal indexes 0 to 9 in
	 * the same scheme for the other tags.
	 */
	private final static int TAG_START_STYLE = 6;
	private final static int TAG_END_STYLE = 7;
	/**
	 * Largest chunk asked of one read call in readStream.
	 */
	private static final int BUFSIZE = 512 * 1024;
	/**
	 * Bits set by handleTag and cleared only by release. Bits 6 and 7 decide whether a line lies
	 * inside the style block.
	 */
	private BitSet tagFlags;
	/**
	 * Class names in style-block order, without the leading dot.
	 */
	private LinkedList<String> styleClassNames;
	private String filePath = "";
	/**
	 * Index into styleClassNames used to build the P CLASS filter. It is read when a comment or
	 * style block ends, so it must be set before parseElements reaches that block.
	 */
	private int styleIndex = 0;
	private Pattern styleStartPattern;
	private Pattern styleEndPattern;
   /**
    * Unread remainder of the document; readLine removes each line it returns.
    */
   private String content;
   private LinkedList<String> lines;
	
	public SubtitleParser(String path){
		this.styleStartPattern = Pattern.compile("<(style)\\s+(type)=.*>.*");
		this.styleEndPattern = Pattern.compile("</style>");
		DebugLog.logInfo(LOG_TAG, "[SMISubtitleParse 1] filePath = " + path );
		File descriptor = new File(path);
		String body="";
		long fileLength=0;
		fileLength = descriptor.length();
      try {
			// For a missing file, the FileInputStream constructor throws before readStream runs.
			// The catch below swallows it and leaves subtitles, tagFlags and styleClassNames null.
			body = readStream(new FileInputStream(descriptor), fileLength);
			this.filePath = path;
			this.content = body;
			this.checkDocument();
			subtitles = new LinkedList<SubtitleCue>();
			tagFlags = new BitSet();
			styleClassNames = new LinkedList<String>();
			for(int i=0;i<9;i++){
				tagFlags.set(i, false);
			}
			// reads the head only, up to the end of the style block, to list the language classes
			parseElements(true, false);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Constructor
	 * @param path is the file path, used for logging
	 * @param body is smi content
	 * @throws Exception if body is null
	 */
	public SubtitleParser(String path, String body) throws Exception{
		this.styleStartPattern = Pattern.compile("<(style)\\s+(type)=.*>.*");
		this.styleEndPattern = Pattern.compile("</style>");
		this.filePath = path;
		this.content = body;
		this.checkDocument();
		// Unlike the file constructor, nothing is parsed here. A null body has already thrown in
		// checkDocument, before any list is created.
		subtitles = new LinkedList<SubtitleCue>();
		tagFlags = new BitSet();
		styleClassNames = new LinkedList<String>();
		for(int i=0;i<9;i++){
		   tagFlags.set(i, false);
	    }
	}

	/**
	 * Reads the whole content of the given input stream.
	 */
	private String readStream(final InputStream in, long fileLength) {
		String subtitleFile = null;
		int read = 0;
		// The buffer is sized from the file length measured before the stream was opened, so bytes
		// beyond that length are never read.
		final byte[] buffer = new byte[(int) fileLength];
		try {
			// The loop is needed because read may return fewer bytes than asked. With BUFSIZE
			// 524288, a 1200000-byte file needs at least three calls: 524288, 524288 and 151424.
			while (read < buffer.length) {
				final int result = in.read(buffer, read,
						Math.min(buffer.length - read, BUFSIZE));
				// -1 means end of stream. After a short read the rest of the buffer stays as zero
				// bytes, and those are still decoded below.
				if (result < 0) {
					break;
				} else {
					read += result;
				}
			}
			if (read < buffer.length) {
				// A short read only logs a warning; the partial content is still returned.
				try {
					throw new IOException("Could not completely read file "
							+ "");
				} catch (Exception e) {
					if (DebugLog.isDebugEnabled())
						DebugLog.logWarning(LOG_TAG,
								"[getSubtitleFile]" + e.toString());
				}
			}
		} catch (Exception e) {
			if (DebugLog.isDebugEnabled())
				DebugLog.logWarning(LOG_TAG,
						"[getSubtitleFile]" + e.toString());

			// Any read failure returns an empty string instead of propagating.
			return "";
		} finally {
			try {
				// The stream is closed on every path, including the early return.
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (buffer == null || buffer.length == 0) {
			subtitleFile = "";
		} else {
			// The bytes are decoded with the platform default charset.
			subtitleFile = new String(buffer);
			subtitleFile.trim();
		}
		return subtitleFile;
	}
	
	/**
	 * Maps one whole tag string to its bit. Sami, head, title and body tags need an exact
	 * case-insensitive match, while the style tags are matched by pattern on the lower-cased text,
	 * e.g. '<STYLE TYPE="text/css">' sets bit 6. Any other tag, including a body tag with
	 * attributes, is ignored.
	 */
	private void handleTag(String tag){
		if(tag.equalsIgnoreCase("<sami>")){
			DebugLog.logDebug(LOG_TAG, "TAG_START_SAMI");
			tagFlags.set(0,true);
		}else if(tag.equalsIgnoreCase("</sami>")){
			DebugLog.logDebug(LOG_TAG, "TAG_END_SAMI");
			tagFlags.set(1,true);
		}else if(tag.equalsIgnoreCase("<head>")){
			DebugLog.logDebug(LOG_TAG, "TAG_START_HEAD");
			tagFlags.set(2,true);
		}else if(tag.equalsIgnoreCase("</head>")){
			DebugLog.logDebug(LOG_TAG, "TAG_END_HEAD");
			tagFlags.set(3,true);
		}else if(tag.equalsIgnoreCase("<title>")){
			DebugLog.logDebug(LOG_TAG, "TAG_START_TITLE");
			tagFlags.set(4,true);
		}else if(tag.equalsIgnoreCase("</title>")){
			DebugLog.logDebug(LOG_TAG, "TAG_END_TITLE");
			tagFlags.set(5,true);
		}else if(styleStartPattern.matcher(tag.toLowerCase()).find()){
			DebugLog.logDebug(LOG_TAG, "TAG_START_STYLE");
			tagFlags.set(6,true);
		}else if(styleEndPattern.matcher(tag.toLowerCase()).find()){
			DebugLog.logDebug(LOG_TAG, "TAG_END_STYLE");
			tagFlags.set(7,true);
		}else if(tag.equalsIgnoreCase("<body>")){
			DebugLog.logDebug(LOG_TAG, "TAG_START_BODY");
			tagFlags.set(8,true);
		}else if(tag.equalsIgnoreCase("</body>")){
			DebugLog.logDebug(LOG_TAG, "TAG_END_BODY");
			tagFlags.set(9,true);
		}
	}

	/**
	 * Only null content is rejected; an empty string passes.
	 */
	private void checkDocument() throws Exception{
		if(this.content==null){
			DebugLog.logWarning(LOG_TAG, "[startDocument] Can't open file");
			throw new Exception("Can't open file");
		}
		if (DebugLog.isDebugEnabled())
			DebugLog.logInfo(LOG_TAG, "[startDocument] Open file = " + this.filePath);
	}
	
	/**
	 * Returns the next line and removes it and its terminator from content. Whichever of '\r' and
	 * '\n' comes first ends the line, and '\r\n' counts as one terminator, e.g. 'a\r\nb' yields
	 * 'a' and leaves 'b'. Null comes back only when both the line and the remainder are empty, so
	 * a blank line in the middle returns '' while a trailing terminator ends the reading.
	 */
	private String readLine(){
	   String result = null;
	   int i = this.content.indexOf('\r');
	   if (i == -1 || (this.content.indexOf('\n') != -1 && this.content.indexOf('\n') < i)) {
		   i = this.content.indexOf('\n');
	   	   if (i == -1) {
	   	   result = this.content.substring(0, this.content.length());
		   this.content = "";
	   } else {
		   result = this.content.substring(0, i);
		   this.content = this.content.substring(i + 1, this.content.length());
		  }
	   } else {
		   result = this.content.substring(0, i);
		   this.content = this.content.substring(i + ((i + 1 < this.content.length() && this.content.charAt(i + 1) == '\n') ? 2 : 1), this.content.length());
	   }
	   if (!(result.length() > 0 || this.content.length() > 0)) {
		   result = null;
	   }
	   return result;
	   
	}
	/**
	 * Removes &nbsp; and the i and b tags, and turns <br> into a newline. Matching is
	 * case-sensitive, so '<BR>' stays in the text. None of these patterns holds a regex
	 * metacharacter, so replaceAll works as a plain replace.
	 */
	protected String cleanText(String text) {

		if (text.indexOf("&nbsp;") >= 0) {
			text = text.replaceAll("&nbsp;", "");
			
		}

		if (text.indexOf("<br>") >= 0) {
			text = text.replaceAll("<br>", "\n");
		}

		if (text.indexOf("<i>") >= 0) {
			text = text.replaceAll("<i>", "");
		}
		if (text.indexOf("</i>") >= 0) {
			text = text.replaceAll("</i>", "");
		}
		if (text.indexOf("<b>") >= 0) {
			text = text.replaceAll("<b>", "");
		}
		if (text.indexOf("</b>") >= 0) {
			text = text.replaceAll("</b>", "");
		}
		return text;
	}

	/**
	 * After this, the getters report no cues and getStyleClassNames returns null.
	 */
	protected void release(){
		
		if(subtitles != null){
			subtitles.clear();
			subtitles = null;
		}
		if(styleClassNames != null){
			styleClassNames.clear();
			styleClassNames = null;
		}
		if(tagFlags != null){
			tagFlags.clear();
			tagFlags = null;
		}
		if(lines != null){
			lines.clear();
			lines = null;
		}
	}
	
	protected void setStyleIndex(int index){
		this.styleIndex = index;
	}
	
	/**
	 * Consumes content line by line. Tag lines go to handleTag. A comment line, or any line inside
	 * an open style block, starts a loop that runs to '-->' or '</style>'. A SYNC START line
	 * starts a loop that builds cues until '</body>'. langDetect returns as soon as the style
	 * block closes; first returns once the first cue is stored. Every exception is caught and
	 * logged, and the cues stored so far are kept.
	 */
	protected void parseElements(boolean langDetect, boolean first){
		DebugLog.logInfo(LOG_TAG, "[startElement] start");
		try{
			int count = 0;
			StringBuilder cueText = new StringBuilder(100);
			boolean commentMatch = false;
			SubtitleCue subTitleData = new SubtitleCue();
			int styles = 0;
			boolean isCueTextEmpty = true;
			boolean styleClassPattern = false;
			boolean contentAppended = false;
			boolean pTagClosed = false;
			int lineLength = 0,errorCount = 0;
			String line="",previousLine="";
			// This is the length of the whole remaining text. A trimmed line that long means
			// content held a single line, and the loop stops.
			lineLength = this.content.length();
		    Pattern start_comment = Pattern.compile("(\\s*)<!--.*");
		    Pattern end_comment = Pattern.compile("-->");
		    // Matched against upper-cased lines; for example '<SYNC START=1000><P CLASS=KRCC>'
		    // matches with start 1000.
		    Pattern start_SYNC = Pattern.compile("(\\s*)<[sS][yY][nN][cC](\\s+)[sS][tT][aA][rR][tT](\\s*)=(\\s*)(\\d+)(\\s*)>"+".*");
		    Pattern tag_Match = Pattern.compile("<(/)*[a-zA-Z]+.*");
		    Pattern class_Match=null;
		    // Matches any P tag that has a CLASS attribute. It is tested only after the wanted
		    // class has failed to match.
		    Pattern class_NoMatch = Pattern.compile("(\\s*)<(\\s*)[P](\\s*)[C][L][A][S][S](\\s*)=(\\s*).*>.*");
		    Pattern allTag_Match = Pattern.compile("(\\s*)<.*");
		    Pattern endTagCompile = Pattern.compile("</[a-zA-Z]+.*>");
		    Pattern start_P = Pattern.compile("(\\s*)<(\\s*)[P](\\s*)>.*");
		    while((line = readLine())!= null ){
				line = line.trim();
				if( line.length() >= lineLength){
					break;
				}else if((allTag_Match.matcher(line).find()||endTagCompile.matcher(line).find())){
					if( start_SYNC.matcher(line.toUpperCase()).find()){
						boolean next=true;
		    			// next lets the SYNC line that opened this loop be handled before another
		    			// line is read.
		    			while(next || (line = readLine()) != null){
		    				next = false;
		    				count++;
		    				// With first set, a previousLine longer than 100 characters is stored
		    				// as a cue without times and the loop ends.
		    				if( first == true && previousLine.length() >100){
		    					subTitleData.setText(previousLine);
		    					if(subtitles != null)
		    						subtitles.add(subTitleData);
		    					DebugLog.logDebug(LOG_TAG, "[startElement] first subtitle longer than 50");
		    					break;
		    				}	    			
		    				if( start_SYNC.matcher(line.toUpperCase()).find() ){
		    					// A new SYNC closes the pending cue: its text is cleaned, one
		    					// trailing newline is dropped, and its end time becomes this
		    					// SYNC's start. For example, SYNCs at 1000 and 4000 give the first
		    					// cue 1000 to 4000.
		    					if( isCueTextEmpty == false || contentAppended ){
		    						previousLine = cleanText(cueText.toString());
		    						if(previousLine != null && previousLine.endsWith("\n"))
			    						previousLine = previousLine.substring(0,previousLine.length()-1);
		    						if( subTitleData != null){
		    							subTitleData.setText(previousLine);
		    						}
		    						contentAppended = false;
		    						
		    						if(subtitles != null ){
		    							// The time is the text between the first '=' and the first
		    							// '>'. A non-numeric value throws and ends the whole parse
		    							// through the outer catch.
		    							subTitleData.setEndTime(Integer.parseInt(line.substring( line.indexOf("=")+1,line.indexOf(">")).trim() ));
		    							subtitles.add(subTitleData);
		    							if(first==true)
		    								return;
		    						}
		    						isCueTextEmpty = true;
		    					}
	    						// A new cue begins even when the previous one had no text, so an
	    						// empty SYNC produces no cue.
	    						cueText.delete(0, cueText.length());
	    						subTitleData = new SubtitleCue();
	    						subTitleData.setStartTime(Integer.parseInt(line.substring( line.indexOf("=")+1, line.indexOf(">")).trim() ) );
		    					// The text after the SYNC tag is kept, starting at '<p' if
		    					// present, otherwise after the first '>'.
		    					int pTag_Pos = line.toLowerCase().indexOf("<p");
		    					if( pTag_Pos > 0 ){
		    						line = line.substring(pTag_Pos,line.length());
		    						line.trim();
		    					}else{
		    						if(line.indexOf(">")+1 > line.length())
		    							line = "";
		    						else
		    							line = line.substring( line.indexOf(">")+1,line.length() );
		    						line.trim();
		    					}
		    					// Set while this cue is still waiting for its P tag.
		    					pTagClosed = true;
		    				}
		    				// Accepts the P tag of the chosen class (when class names exist) or a
		    				// bare <P>, and starts the cue with the text after its '>'. A tag that
		    				// ends the line means the text follows on later lines.
		    				if( pTagClosed == true && ((styleClassPattern == true && class_Match != null && class_Match.matcher( line.toUpperCase() ).find() )|| start_P.matcher( line.toUpperCase() ).find()) ){
		    					if(line.indexOf(">") == line.length()-1 ){
		    						isCueTextEmpty = false;
		    					}else{
		    						cueText.append( line.substring( line.indexOf(">")+1,line.length() ).trim() );
		    						// A cue made only of &nbsp; is emptied and marked empty, so it
		    						// is not stored.
		    						if(cueText.toString().equalsIgnoreCase("&nbsp;")){
			    						cueText.delete(0, previousLine.length());
			    						DebugLog.logDebug(LOG_TAG, "[startElement] discard this subtitleData because &nbsp;");
			    						isCueTextEmpty = true;
			    						contentAppended = false;
			    					}else{
			    						cueText.append("\n");
			    						isCueTextEmpty = false;
			    						contentAppended = true;
			    					}
		    					}
		    					pTagClosed = false;
		    					continue;
		    				}else{
		    					// A P tag of another class leaves the cue marked empty, and that
		    					// line is dropped.
		    					if(class_NoMatch.matcher( line.toUpperCase() ).find() ){
		    						DebugLog.logDebug(LOG_TAG, "[startElement] <P Class= not match>");
		    						isCueTextEmpty = true;
		    						continue;
		    					}
		    					// Lines after an accepted P tag are appended to the cue text, one
		    					// line each.
		    					if( isCueTextEmpty == false){
		    						if(line.equalsIgnoreCase("&nbsp;")){
		    							cueText.delete(0, previousLine.length());
			    						DebugLog.logDebug(LOG_TAG, "[startElement] discard this subtitleData because &nbsp;");
		    							isCueTextEmpty = true;
			    						contentAppended = false;
		    							continue;
		    						}
		    						cueText.append( line+"\n");
		    						isCueTextEmpty = false;
		    						contentAppended = true;
		    						continue;
		    					}else{
		    						// Before '</body>', a line here is kept only while the cue is
		    						// still waiting for its P tag, as with text written straight
		    						// after SYNC.
		    						if(!line.equalsIgnoreCase("</body>")){
		    							if( pTagClosed == true ){
		    								if(cueText.toString().equalsIgnoreCase("&nbsp;")){
		    									cueText.delete(0, previousLine.length());
					    						DebugLog.logDebug(LOG_TAG, "[startElement] discard this subtitleData because &nbsp;");
				    						}else{
				    							cueText.append( line+"\n");
				    						}
		    								isCueTextEmpty = false;
				    						contentAppended = true;
		    							}
		    							continue;
		    						}
		    						// End of body: store the last pending cue
		    						if( isCueTextEmpty == false || contentAppended ){
		    							previousLine = cleanText(cueText.toString());
		    							if(previousLine != null && previousLine.endsWith("\n"))
		    								previousLine = previousLine.substring(0,previousLine.length()-1);
		    							if( subTitleData != null){
		    								subTitleData.setText(previousLine);
		    							}
		    							isCueTextEmpty = true;
		    							contentAppended = false;
		    							if( subTitleData.getStartTime() > subTitleData.getEndTime()){
		    								subTitleData.setEndTime( subTitleData.getStartTime()+5000);
		    							}
		    							if(subtitles != null)
		    								subtitles.add(subTitleData);
		    							if(first==true)
		    								return;
		    						}
		    						cueText.delete(0, previousLine.length());	
		    						// The '</body>' line is recorded and the cue loop ends; the
		    						// outer loop then resumes after it.
		    						this.handleTag(line);
		    						break;
		    					}
		    				}
		    			}
		    			continue;
	    			}else if( tag_Match.matcher(line).find() && line.indexOf(">") != -1 ){
						if(line.indexOf(">") == line.length()-1 ){
							handleTag(line);
							previousLine = line;
						}else{
		    				while( line.indexOf("<") != -1 && line.indexOf(">") != -1 ){
								previousLine = line.substring( line.indexOf("<"),line.indexOf(">")+1 );
			    				handleTag( previousLine );
			    				line = line.substring( line.indexOf(">")+1,line.length() );
			    				line.trim();
		    				}
						}			    			
	    			}
					// With next set, the current line is checked first, so a one-line comment or
					// style start is not skipped.
					if( start_comment.matcher(line).find() || ( tagFlags.get( TAG_START_STYLE ) && !tagFlags.get( TAG_END_STYLE ) )){
		    			DebugLog.logDebug(LOG_TAG, "[startElement] start comment");
		    			boolean next = true;
		    			while(next || (line = readLine()) != null){
		    				next = false;
		    				count++;
		    				line = line.trim();
			    			if(tagFlags.get(TAG_START_STYLE) && !tagFlags.get(TAG_END_STYLE) ){
			    				// Inside the style block, each line starting with '.' gives a
			    				// class name from the text before '{'. For example, '.KRCC { Name:
			    				// Korean; }' gives 'KRCC'.
			    				if(line.startsWith(".")){
			    					styleClassNames.add( styles, line.substring( 1, line.indexOf( "{" ) != -1 ? line.indexOf( "{" ) : line.length() ).trim() );
				    				styles++;
				    			}	
	    						}
			    			// '-->' ends this loop only once the style block is closed or was
			    			// never opened; otherwise scanning continues to '</style>'.
			    			if(end_comment.matcher(line).find()){
			    				DebugLog.logDebug(LOG_TAG, "[startElement] end comment");
			    				commentMatch = true;
			    				handleTag(line);	 
			    				if(tagFlags.get(TAG_START_STYLE) && !tagFlags.get(TAG_END_STYLE) ){
				    				DebugLog.logDebug(LOG_TAG, "[startElement] style not end");
				    				}else{
				    					if(langDetect== true && tagFlags.get(TAG_START_STYLE) && tagFlags.get(TAG_END_STYLE) ){
				    						DebugLog.logDebug(LOG_TAG, "[startElement] language searching finish");
				    						return;
				    					}
				    					break;
				    				}	    				
			    				}
			    			else if( styleEndPattern.matcher(line.toLowerCase()).find()){
			    				DebugLog.logDebug(LOG_TAG, "[startElement] end style");
			    				handleTag(line);	    				
			    				if(tagFlags.get(TAG_START_STYLE) && !tagFlags.get(TAG_END_STYLE) ){
				    				DebugLog.logDebug(LOG_TAG, "[startElement] style not end");
				    				}else{
				    					if(langDetect== true && tagFlags.get(TAG_START_STYLE) && tagFlags.get(TAG_END_STYLE) ){
				    						DebugLog.logDebug(LOG_TAG, "[startElement] language searching finish");
				    						return;
				    					}
				    					break;
				    				}
			    				}
			    			}	
		    			// The P CLASS filter is rebuilt from the class at styleIndex and is
		    			// matched against upper-cased lines, so 'KRCC' matches '<P CLASS=KRCC>'.
		    			// An index past the list throws and ends the parse.
		    			if( this.styleClassNames.size()> 0){ //Don't have style tag or no class in each style tag
		    				class_Match = Pattern.compile("(\\s*)<(\\s*)[P](\\s*)[C][L][A][S][S](\\s*)=(\\s*)"+styleClassNames.get(this.styleIndex)+".*>.*");
		    				styleClassPattern = true;
		    			}else{
		    				styleClassPattern = false;
		    			}
			    				// commentMatch stays false unless some line in this parse held
			    				// '-->'. In that case an exception ends the parse through the
			    				// outer catch.
			    				if(commentMatch == false){
		    					DebugLog.logWarning(LOG_TAG, "[startElement] comment tag not end");
		    					throw new Exception("no match tag");
		    				}
		    			}
		    		}else{
		    			// Lines without any tag; give up on the first cue after three of them
		    			if(first == true){
		    				// errorCount is never reset, so three tagless lines anywhere before
		    				// the first cue end the parse.
		    				errorCount++;
		    				if(errorCount == 3)
		    					throw new Exception("error three times");
		    			}
		    			count++;
		    		}
		    	}
		} catch (Exception e){
			e.printStackTrace();	
			DebugLog.logError(LOG_TAG, "[startElement] error = " + e.toString());
		}	
		DebugLog.logInfo(LOG_TAG, "[startElement] End");
		DebugLog.logDebug(LOG_TAG, "[startElement] All Tag Match");
	}
	
	/**
	 * An index at or past the count, or a released parser, yields this fixed end text instead of
	 * throwing.
	 */
	protected String getText(int index){
		if(subtitles!=null && subtitles.size()> index)
		   return subtitles.get(index).getText();
		DebugLog.logDebug(LOG_TAG, "End of subtitle");
		return "The end of subtitle";
	}
	
	/**
	 * Returns the live list, so a caller's changes show in later getter calls.
	 */
	protected LinkedList<SubtitleCue> getSubtitles(){
		return subtitles;
	}
	
	/**
	 * A return of 0 past the end looks the same as a cue starting at 0; getSubtitleCount tells
	 * them apart.
	 */
	protected int getStartTime(int index){
		if(subtitles!=null && subtitles.size()> index)
		   return subtitles.get(index).getStartTime();
		DebugLog.logDebug(LOG_TAG, "End of subtitle");
		return 0;
	}
	
	/**
	 * Null after a failed file read or after release.
	 */
	public LinkedList<String> getStyleClassNames(){
		return styleClassNames;
	}
	
	protected int getSubtitleCount(){
		return subtitles != null ? subtitles.size(): 0;
	}
	
	/**
	 * Returns 0 past the end or after release, like getStartTime.
	 */
	protected int getEndTime(int index){
		if(subtitles!=null && subtitles.size()> index)
		   return subtitles.get(index).getEndTime();
		DebugLog.logDebug(LOG_TAG, "End of subtitle");
		return 0;
	}
}
