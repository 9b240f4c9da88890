package pl.edu.sybeto.yadda.elsevier.parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

/**
 * Parser used to parse data taken from entitlement file provided 
 * by Elsevier.<br/>
 * 
 * <br/>Simple usage example:<br/><br/>
 * <pre>
 * <code><i>//using spring bean definition</i>
 * ElsevierEntitlementParser parser = beanFactory.getBean("expected bean name");</code>
 * <code><i>//using direct instance</i>
 * ElsevierEntitlementParser parser = new ElsevierEntitlementParser();</code>
 * 
 * Map<String, EntitlementEntry> entitlements = parser.process("path to data file", true);
 * </pre>
 * 
 */
public class ElsevierEntitlementParser extends AbstractArchiveAwareParser {
    
    protected final Logger log = LoggerFactory.getLogger(this.getClass());

    private static final char COMMENT_CHAR = '#';
    private static final String ENTITLEMENT_PREFIX = "entitlement:";
    private static final String TITLEGROUPS_PREFIX = "titlegroups:";
    
    
    /**
     * Parse file given as a parameter and return map filled with
     * organization name as key and corresponding title groups names
     * as value.
     * 
     */
    public Map<String, EntitlementEntry> process(
            String fileName, 
            boolean exitOnError) throws ParserException {
        
        // An entry is built in currentEntry and put into the map only when the next entitlement
        // line starts or the file ends. A later entry with the same organization name replaces the
        // earlier one.
        Map<String, EntitlementEntry> parserDTO = new HashMap<String, EntitlementEntry>();
        String line;
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(getInputStream(fileName)));

            EntitlementEntry currentEntry = null;
            // Title group lines are collected only after a titlegroups line of an entitlement.
            // Lines that match neither prefix outside this mode are ignored.
            boolean readingTitleGroupsMode = false;
            while ((line = in.readLine()) != null) {
                
                String trimmedLine = line.trim();
                
                // discard empty or commented lines
                if(trimmedLine.length() > 0 && trimmedLine.charAt(0) != COMMENT_CHAR) {
                    
                    
                    // handle entitlement line
                    if(StringUtils.startsWithIgnoreCase(trimmedLine, ENTITLEMENT_PREFIX)) {

                        // Each entitlement starts outside title group mode, so it collects groups
                        // only after its own titlegroups line.
                        readingTitleGroupsMode = false;
                        
                        // if new entry occured and here is any entry in map
                        if(currentEntry != null) {
                            // save current entry
                            parserDTO.put(currentEntry.getOrganizationName(), currentEntry);
                        }
                        
                        // parse entitlement line (first word after prefix till end of line)
                        String fullOrganizationName = trimmedLine.substring(ENTITLEMENT_PREFIX.length(), 
                                trimmedLine.length()).trim();
                            
                        // Only the first whitespace-delimited word is kept, e.g. "entitlement:
                        // ORG1 some text" gives "ORG1". The prefix is matched case-insensitively.
                        StringBuffer orgNameBuff = new StringBuffer();
                        
                        for(int i = 0 ; i < fullOrganizationName.length() ; i ++ ) {
                            if(!Character.isWhitespace(fullOrganizationName.charAt(i))) {
                                orgNameBuff.append(fullOrganizationName.charAt(i));
                            } else {
                                break;
                            }
                        }
                            
                        currentEntry = new EntitlementEntry(orgNameBuff.toString());
                    } else if (StringUtils.startsWithIgnoreCase(trimmedLine, TITLEGROUPS_PREFIX)) {
                        // Switch to adding title groups
                        readingTitleGroupsMode = true;
                        
                    } else if (readingTitleGroupsMode && currentEntry != null) {
                        // add title group to currently processed entitlement
                        
                        // parse title group line (first word)
                        StringBuffer titleGroupBuff = new StringBuffer();
                            
                        for(int i = 0 ; i < trimmedLine.length() ; i ++ ) {
                            if(!Character.isWhitespace(trimmedLine.charAt(i))) {
                                titleGroupBuff.append(trimmedLine.charAt(i));
                            } else {
                                break;
                            }
                        }
                            
                        // Groups go to the most recent entitlement entry. They are held in a set,
                        // so a repeated group is stored once.
                        currentEntry.addTitleGroup( titleGroupBuff.toString());
                    }
                }
            }
            
            // add the last organization entry
            if (currentEntry != null) {
                parserDTO.put( currentEntry.getOrganizationName(), currentEntry);
            }

        } catch (IOException e) {
            log.error("Exception occured while reading file " +fileName, e);
            // Only read errors are wrapped here. A ParserException from getInputStream passes
            // through unchanged.
            throw new ParserException("Exception occured while reading file " +fileName, e);
        } finally {
            try {
                if(in != null) {
                    in.close();
                }
            } catch (IOException e) {
                // A close failure is only logged, so the parsed map is still returned.
                log.error("Couldn't close "+fileName+" file!", e);
            }
        }
        
        return parserDTO;
    }
    
    
    
    /**
     * A non-static inner class, so every instance holds a reference to its enclosing parser.
     */
    public class EntitlementEntry {
        private String organizationName;
        private Set<String> titleGroups;
        
        public EntitlementEntry(String organizationName) {
            this.organizationName = organizationName;
            this.titleGroups = new HashSet<String>();
        }
        
        public void addTitleGroup( String titleGroup) {
            this.titleGroups.add(titleGroup);
        }

        /**
         * @return the organizationName
         */
        public String getOrganizationName() {
            return organizationName;
        }

        /**
         * @param organizationName the organizationName to set
         */
        public void setOrganizationName(String organizationName) {
            this.organizationName = organizationName;
        }

        /**
         * @return the titleGroups
         */
        public Set<String> getTitleGroups() {
            // Returns the live set, so changes to it change this entry.
            return titleGroups;
        }

        /**
         * @param titleGroups the titleGroups to set
         */
        public void setTitleGroups(Set<String> titleGroups) {
            this.titleGroups = titleGroups;
        }
    }

    @Override
    protected Logger getLogger() {
        return log;
    }
}
