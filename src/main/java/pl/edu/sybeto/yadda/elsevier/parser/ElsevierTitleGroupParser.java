package pl.edu.sybeto.yadda.elsevier.parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.InvalidParameterException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;
import org.springframework.util.StringUtils;

/**
 * Parser used to parse data taken from title groups file provided 
 * by Elsevier.<br/>
 * 
 * <br/>Simple usage example:<br/><br/>
 * <pre>
 * <code><i>//using spring bean definition</i>
 * ElsevierTitleGroupParser parser = beanFactory.getBean("expected bean name");</code>
 * <code><i>//using direct instance</i>
 * ElsevierTitleGroupParser parser = new ElsevierTitleGroupParser();</code>
 * 
 * Map<String, TitleGroupEntry> titleGropus = parser.process(dataFileResource, true);
 * 
 * ...
 * </pre>
 * 
 */
public class ElsevierTitleGroupParser {
    
    /**
     * Unlike the other parsers, this one reads from a Resource passed by the caller, not from an
     * archive location.
     */
    protected final Logger log = LoggerFactory.getLogger(this.getClass());

    private static final char COMMENT_CHAR = '#';
    private static final String CATEGORY_PREFIX = "category:";
    private static final String DATERANGE_PREFIX = "{coverdate";
    private static final String DATERANGE_SUFFIX = "}";
    private static final String DATERANGE_DELIM = "-";
    
    /**
     * Parse file given as a parameter and return map filled with
     * title group name as key and corresponding journal entries map
     * as value. Each journal entry map is filled with correct parsed
     * journal entries with corresponding date range for each journal entry.
     * 
     */
    public Map<String, TitleGroupEntry> process(
            Resource location, 
            boolean exitOnError) throws ParserException {
        
        Map<String, TitleGroupEntry> parserDTO = new HashMap<String, TitleGroupEntry>();
        String line;
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(location.getInputStream()));
            
            // Empty input is rejected before parsing. The IOException is wrapped as a
            // ParserException below.
            in.mark(1);
            if(in.read() == -1) {
                throw new IOException("Reader is not ready!");
            }
            in.reset();
            
            TitleGroupEntry currentEntry = null;
            while ((line = in.readLine()) != null) {
                
                String trimmedLine = line.trim();
                
                // discard empty or commented lines
                if(trimmedLine.length() > 0 && trimmedLine.charAt(0) != COMMENT_CHAR) {
                    
                    // handle category line
                    if(StringUtils.startsWithIgnoreCase(trimmedLine, CATEGORY_PREFIX)) {
                    
                        // if new entry occured and here is any entry in map
                        if(currentEntry != null) {
                            // save current entry
                            parserDTO.put(currentEntry.getTitleGroupName(), currentEntry);
                        }
                        
                        // parse category line (first word after prefix till end of line)
                        String fullTitleGroupName = trimmedLine.substring(CATEGORY_PREFIX.length(), 
                                trimmedLine.length()).trim();
                            
                        StringBuffer tgNameBuff = new StringBuffer();
                        
                        for(int i = 0 ; i < fullTitleGroupName.length() ; i ++ ) {
                            if(!Character.isWhitespace(fullTitleGroupName.charAt(i))) {
                                tgNameBuff.append(fullTitleGroupName.charAt(i));
                            } else {
                                break;
                            }
                        }
                            
                        currentEntry = new TitleGroupEntry(tgNameBuff.toString());
                    } else {
                        // it have to be journal entry.
                        // handle journal line
                        try {
                            // Every non-category line is a journal line for the most recent
                            // category. With exitOnError false, only a ParserException from this
                            // line, such as one for a journal before any category, is logged and
                            // the line is skipped.
                            if(currentEntry == null) {
                                throw new ParserException("Journal line before any category: " + trimmedLine);
                            }
                            currentEntry.addJournal(buildJournalEntry(trimmedLine));
                        } catch (ParserException e) {
                            if(exitOnError) {
                                throw e;
                            } else {
                                log.error("Exception occured, but continuing...", e);
                            }
                        }
                    }
                }
            }
            
            // add the last category entry
            if (currentEntry != null) {
                // A later category with the same name replaces an earlier one.
                parserDTO.put( currentEntry.getTitleGroupName(), currentEntry);
            }

        } catch (IOException e) {
            log.error("Exception occured while reading file " +location.getFilename(), e);
            throw new ParserException("Exception occured while reading file " +location.getFilename(), e);
        } finally {
            try {
                if(in != null) {
                    in.close();
                }
            } catch (IOException e) {
                log.error("Couldn't close "+location.getFilename()+" file!", e);
            }
        }
        
        return parserDTO;
    }
    
    
    /**
     * The first whitespace-delimited word is the ISSN. An optional "{coverdate ...}" part gives
     * the range. For example, "1234-5678 {coverdate 2001-2005}" yields from 2001-01-01 to
     * 2005-01-01. "{coverdate 2001}" sets only the start, and "{coverdate -2005}" sets only the
     * end. The dash inside the ISSN does not matter, because only the text between the braces is
     * split.
     */
    JournalEntry buildJournalEntry(String journalStr) throws ParserException {
        // journal line (first word to the end of line or date range
        StringBuffer issnBuff = new StringBuffer();
            
        for(int i = 0 ; i < journalStr.length() ; i ++ ) {
            if(!Character.isWhitespace(journalStr.charAt(i))) {
                issnBuff.append(journalStr.charAt(i));
            } else {
                break;
            }
        }
        
        JournalEntry journalEntry = new JournalEntry(issnBuff.toString());
        
        // check if date range occured
        int dateRangePrefixIdx = journalStr.indexOf(DATERANGE_PREFIX);
        // The first "}" on the line must come after the prefix, or the range is ignored and the
        // entry has no dates.
        int dateRangeSuffixIdx = journalStr.indexOf(DATERANGE_SUFFIX);
        
        // handle date range
        if(dateRangePrefixIdx > -1 && dateRangeSuffixIdx > dateRangePrefixIdx) {
            // date range occured
            String dateRangeStr = journalStr.substring(dateRangePrefixIdx + DATERANGE_PREFIX.length(), dateRangeSuffixIdx).trim();

            // handle date range
            // first check if date range delim exists
            if(!dateRangeStr.contains(DATERANGE_DELIM)) {
                // there is only date from: declared
                journalEntry.setDateFrom(parseDate(dateRangeStr));
            } else {
                String[] splittedDateRange = null;
                // A leading delimiter means the entry has only an end date.
                if(dateRangeStr.startsWith(DATERANGE_DELIM) ) {
                    // only date to found
                    journalEntry.setDateTo(parseDate(dateRangeStr.substring(DATERANGE_DELIM.length())));
                } else if ((splittedDateRange = StringUtils.tokenizeToStringArray(dateRangeStr, DATERANGE_DELIM)).length == 2) {
                    // date from and date to
                    // parse journal from date
                    journalEntry.setDateFrom(parseDate(splittedDateRange[0]));
                    // A trailing delimiter such as "2001-" gives one token and ends in the invalid
                    // range exception. A lone start date is written without the delimiter.
                    journalEntry.setDateTo(parseDate(splittedDateRange[1]));
                } else {
                    // invalid date range
                    throw new ParserException("Invalid date range format: " + dateRangeStr);
                }
            }
        }
        return journalEntry;
    }
    
    /**
     * Formats are tried from longest to shortest, and a missing month or day defaults to the
     * first. For example, "200112" gives 2001-12-01 and "2001" gives 2001-01-01. This means a bare
     * year used as an end date stops at the first instant of that year. New formatter instances
     * are created on each call, because SimpleDateFormat must not be shared between threads.
     */
    public static Date parseDate(String text) throws ParserException {
        DateFormat dateFormatYYYYMMDD;
        DateFormat dateFormatYYYYMM;
        DateFormat dateFormatYYYY;
        
        try {
            // YYYYMMdd format
            dateFormatYYYYMMDD = new SimpleDateFormat( "yyyyMMdd");
            return dateFormatYYYYMMDD.parse(text);
        } catch (ParseException e) {
            try {
                // in case if user is raging and do not add day to date 
                dateFormatYYYYMM = new SimpleDateFormat( "yyyyMM");
                return dateFormatYYYYMM.parse(text);
            } catch (ParseException e1) {
                try {
                    // in case if user is raging and do not add month and day to date 
                    dateFormatYYYY = new SimpleDateFormat( "yyyy");
                    return dateFormatYYYY.parse(text);
                } catch (ParseException e2) {
                    
                    throw new ParserException("Invalid date format: " + text);
                }
            }
        }
    }
    
    
    public class TitleGroupEntry {
        private String titleGroupName;
        private Map<String, JournalEntry> journals;
        
        public TitleGroupEntry(String titleGroupName) {
            this.titleGroupName = titleGroupName;
            // create treemap so that the issn list will be sorted and easily searched ...
            this.journals = new TreeMap<String, JournalEntry>();
        }
        
        public void addJournal( JournalEntry journalEntry) {
            // The ISSN is the key, so a repeated ISSN in one category replaces the earlier journal
            // entry.
            this.journals.put(journalEntry.getIssn(), journalEntry);
        }

        /**
         * @return the titleGroupName
         */
        public String getTitleGroupName() {
            return titleGroupName;
        }

        /**
         * @param titleGroupName the titleGroupName to set
         */
        public void setTitleGroupName(String titleGroupName) {
            this.titleGroupName = titleGroupName;
        }

        /**
         * @return the journals
         */
        public Map<String, JournalEntry> getJournals() {
            return journals;
        }
        
        /**
         * @param journals the journals to set
         */
        public void setJournals(Map<String, JournalEntry> journals) {
            this.journals = journals;
        }

        public JournalEntry getJournal(String issn) {
            // Keys are stored upper-cased, so only the upper-case form of an ISSN matches here.
            return this.journals.get(issn);
        }
    }
    
    
    /**
     * A non-static inner class, so every instance holds a reference to its enclosing parser.
     */
    public class JournalEntry {
        private String issn;
        private Date dateFrom;
        private Date dateTo;
        
        public JournalEntry(String issn) {
            if(issn != null) {
                // Upper-cased so that ISSNs differing only in the case of a letter share one map
                // key.
                this.issn = issn.toUpperCase();
            } else {
                throw new InvalidParameterException("issn number cannot be null!");
            }
        }

        public JournalEntry(String issn, Date dateFrom, Date dateTo) {
            this(issn);
            this.dateFrom = dateFrom;
            this.dateTo = dateTo;
        }
        
        /**
         * Both bounds are inclusive, so a date equal to dateFrom or dateTo is in range. A null
         * bound leaves that side open. A null date is in range only when neither bound is set.
         */
        public boolean isDateInRange(Date date) {
            if(date != null) {
                if(dateFrom != null && date.before(dateFrom)) {
                    return false;
                } else if (dateTo != null && date.after(dateTo)) {
                    return false;
                } else {
                    return true;
                }
            } else {
                return dateFrom == null && dateTo == null;
            }
        }
        
        /**
         * @return the issn
         */
        public String getIssn() {
            return issn;
        }
        /**
         * @param issn the issn to set
         */
        public void setIssn(String issn) {
            // Changing the ISSN after the entry is added to a TitleGroupEntry does not change its
            // map key.
            if(issn != null) {
                this.issn = issn.toUpperCase();
            } else {
                throw new InvalidParameterException("issn number cannot be null!");
            }
        }
        /**
         * @return the dateFrom
         */
        public Date getDateFrom() {
            return dateFrom;
        }
        /**
         * @param dateFrom the dateFrom to set
         */
        public void setDateFrom(Date dateFrom) {
            this.dateFrom = dateFrom;
        }
        /**
         * @return the dateTo
         */
        public Date getDateTo() {
            return dateTo;
        }
        /**
         * @param dateTo the dateTo to set
         */
        public void setDateTo(Date dateTo) {
            this.dateTo = dateTo;
        }
    }
}
