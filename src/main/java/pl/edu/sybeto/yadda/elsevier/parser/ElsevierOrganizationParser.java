package pl.edu.sybeto.yadda.elsevier.parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

import pl.edu.sybeto.yadda.aal.utils.ValidationUtils;
import pl.edu.sybeto.yadda.aal.utils.ValidationUtils.ValidationStatus;
import pl.edu.sybeto.yadda.aas.ipparser.model.IDomainPart;
import pl.edu.sybeto.yadda.aas.ipparser.model.IIPv4Part;
import pl.edu.sybeto.yadda.aas.ipparser.model.IIPv6Part;
import pl.edu.sybeto.yadda.aas.ipparser.model.IPart;
import pl.edu.sybeto.yadda.aas.ipparser.model.impl.DomainPart;
import pl.edu.sybeto.yadda.aas.ipparser.model.impl.IPv4Part;
import pl.edu.sybeto.yadda.aas.ipparser.model.impl.IPv6Part;

/**
 * Parser for Organization tree files
 */
public class ElsevierOrganizationParser extends AbstractArchiveAwareParser {

    protected final Logger log = LoggerFactory.getLogger(getClass());
    
    private static final char COMMENT_CHAR = '#';
    private static final String ORGANIZATION_PREFIX = "organization:";
    
    
    /**
     * Holds the tree built by process and changed in place by postprocess. It is an inner,
     * non-static class, so every instance is tied to an enclosing parser instance.
     */
    public class ElsevierOrganizationDataContainer {

        /** Keeps number of proccessed IP addresses. */
        protected long processedAddressesCount;

        /**
         * Keeps IP ranges in branch form. Eg. all ranges starting with 1.
         * are kept in ipv4Parts[1] entry.
         */
        protected IIPv4Part[] ipv4Parts;
        
        /**
         * Keeps IPv6 network address tree. Only network part, router part is not 
         * processed
         */
        protected Map<String,IIPv6Part> ipv6Parts;

        /**
         * Keeps Domain entries grouped by last element of URL (eg. .edu or .GR)
         */
        protected Map<String,IDomainPart> domainParts;
        
        /**
         * Slots of ipv4Parts start null and are filled only for first octets that occur in the
         * input, so readers must null-check them.
         */
        public ElsevierOrganizationDataContainer() {
            processedAddressesCount = 0;
            /*
             * Initialize parts list. We operate on IPv4 addresses. For convenience 
             * index is accepted range, that is 0 - 255. And for given range 
             * corresponding object keeps all subranges.
             */
            ipv4Parts = new IIPv4Part[256];
            domainParts = new HashMap<String,IDomainPart>();
            ipv6Parts = new HashMap<String,IIPv6Part>();
        }

        /**
         * Returns the array itself, not a copy, so writes through it change the container. The
         * other getters likewise return the live maps.
         */
        public IIPv4Part[] getIpParts() {
            return ipv4Parts;
        }

        public long getProcessedAddressesCount() {
            return processedAddressesCount;
        }
        
        public Map<String, IDomainPart> getDomainParts() {
            return domainParts;
        }

        public Map<String, IIPv6Part> getIpv6Parts() {
            return ipv6Parts;
        }
    }
    
    /**
     * Postprocess data container, pushing organization name common
     * to all children of a node up to that node.
     * 
     * @param source data container to postprocess
     */
    ElsevierOrganizationDataContainer postprocess(ElsevierOrganizationDataContainer source) {
        return postprocessOrganizationNames(source);
    }
    
    /**
     * Processes all IPv4, IPv6 and domain parts of the container.
     * 
     * @param source data container to process
     * @return processed container or null if source is null
     */
    ElsevierOrganizationDataContainer postprocessOrganizationNames(ElsevierOrganizationDataContainer source) {
        // Null passes through; any other container is changed in place and the same object is
        // returned.
        if (source==null) {
            return null;
        }
        // Slots for first octets never seen are null; processPart returns null for them and has no
        // effect.
        IIPv4Part[] ipParts = source.getIpParts();
        for (int i=0, length=ipParts.length;i<length;++i) {
            IPart currentPart = ipParts[i];
            currentPart = processPart(currentPart);
        }
        for (IPart currentPart : source.getIpv6Parts().values()) {
            currentPart = processPart(currentPart);
        }
        for (IPart currentPart : source.getDomainParts().values()) {
            currentPart = processPart(currentPart);
        }
        
        return source;
    }
    
    /**
     * Recursively moves organization name shared by all children
     * up to the given part.
     * 
     * @param part part to process
     * @return processed part or null if part is null
     */
    IPart processPart(IPart part) {
        if (part==null)
            return null;
        //if leaf found
        Collection<IPart> children = part.getChildrenAsCollection();
        // A leaf keeps its own name; only inner nodes can receive a pushed-up name.
        if (children==null || children.size()<=0) {
            return part;
        } else {
            /*
             * if all child nodes process successfully and have the same 
             * non-null organization name we need to push it UP and 
             * remove it from current nodes
             */
            boolean currentOrganizationNameOfChildrenInitialized = false;
            String currentOrganizationNameOfChildren = null;
            boolean areNamesConsistent = true;
            for (IPart child : children) {
                // Children are processed first, so a name shared below a child has already been
                // lifted onto that child before this node compares them.
                IPart processedPart = processPart(child);
                if (!currentOrganizationNameOfChildrenInitialized) {
                    // The first child's name is the reference. Every later child must match it
                    // exactly, and null matches only null.
                    currentOrganizationNameOfChildren = processedPart.getOrganizationName();
                    currentOrganizationNameOfChildrenInitialized = true;
                } else {
                    if (currentOrganizationNameOfChildren==null) {
                        if (processedPart.getOrganizationName()!=null) {
                            areNamesConsistent = false;
                        }                         
                    } else {                        
                        if (!currentOrganizationNameOfChildren.equals(
                                processedPart.getOrganizationName())) {
                            areNamesConsistent = false;
                        }
                    }
                }
            }
            // Nothing is pushed when the first child has no name or any child differs, and the
            // node then keeps whatever name it had. Example: children named x and x make this node
            // x and clear both children; x and y, or null and x, change nothing.
            if (currentOrganizationNameOfChildren!=null 
                    && areNamesConsistent) {
                //found same non-null organization name push it up
                part.setOrganizationName(currentOrganizationNameOfChildren);
                //and remove from all children
                for (IPart child : children) {
                    // Clearing the children leaves the shared name stored on one level only.
                    child.setOrganizationName(null);
                }
            }
        }
        return part;
    }

    /**
     * Reads the file line by line, skipping blank lines and lines whose first non-blank character
     * is #. An organization: line sets the name given to every following address until the next
     * such line. Addresses before the first one get an empty name. With exitOnError false, a bad
     * line is logged and skipped; with true, the first bad line ends the parse with
     * ParserException.
     */
    public ElsevierOrganizationDataContainer process(String fileName, boolean exitOnError, boolean postprocess) throws ParserException {
        ElsevierOrganizationDataContainer parserDTO = new ElsevierOrganizationDataContainer();
        BufferedReader in = null;
        try {
            String currentOrganizationName = "";
            in = new BufferedReader(new InputStreamReader(getInputStream(fileName)));
            String line;
            while ((line = in.readLine()) != null) {
                String workStr = line.trim();
                if (workStr.length() > 0 && workStr.charAt(0) != COMMENT_CHAR) {
                    //check if organization descriptor
                    if (StringUtils.startsWithIgnoreCase(workStr, ORGANIZATION_PREFIX)) {
                        //remove organization prefix
                        String fullOrganizationName = workStr.substring(ORGANIZATION_PREFIX.length(),workStr.length()).trim();
                        //retrieve only first word
                        StringBuffer orgNameBuff = new StringBuffer();
                        // Only the first whitespace-free word is kept: "organization: abc def"
                        // gives abc.
                        for (int i=0;i < fullOrganizationName.length() && !Character.isWhitespace(
                                fullOrganizationName.charAt(i));++i) {
                            orgNameBuff.append(fullOrganizationName.charAt(i));
                        }
                        currentOrganizationName = orgNameBuff.toString();                            
                        continue;
                    } 
                    //check address type
                    ValidationStatus validStatus = ValidationUtils.validateIPAddress(workStr);
                    // IPv4-compatible IPv6 addresses lose their marker prefix and are then stored
                    // as plain IPv4.
                    if (ValidationStatus.VALID_IPv4_ADDRESS.equals(validStatus)
                            || ValidationStatus.VALID_IPv6_v4_COMPATIBLE.equals(validStatus)) {
                        //valid IPv4 address
                        try {
                            //strip optional prefix for IPv4 compatible
                            if (ValidationStatus.VALID_IPv6_v4_COMPATIBLE.equals(validStatus))
                                workStr = workStr.substring(ValidationUtils.IPv6_IPv4_COMPAT_MARKER.length());
                            //count address
                            parserDTO.processedAddressesCount++;
                            //process
                            int delimIdx = workStr.indexOf(".");
                            int position = Integer.parseInt(workStr.substring(0, delimIdx));
                            // An existing branch merges the new address; otherwise the first
                            // address of that octet creates the branch.
                            if (parserDTO.ipv4Parts[position] != null) {
                                parserDTO.ipv4Parts[position].merge(workStr.substring(delimIdx + 1), currentOrganizationName);
                            } else {
                                parserDTO.ipv4Parts[position] = new IPv4Part(workStr.substring(delimIdx + 1),
                                        currentOrganizationName);
                            }
                        } catch (Exception e) {
                            // The counter was incremented before the failing step, so
                            // processedAddressesCount counts lines attempted, not lines stored.
                            log.error("Exception occured while writing address " + workStr, e);
                            if (exitOnError) {
                                throw new ParserException("Exception occured while writing address " + workStr, e);
                            }
                        }   
                    } else if (ValidationStatus.VALID_IPv6_ADDRESS.equals(validStatus)) {
                        //IPv6 address
                        try {
                            //normalize ipv6 address
                            workStr = ValidationUtils.normalizeIPv6(workStr);
                            //count address
                            parserDTO.processedAddressesCount++;
                            //process
                            int delimIdx = workStr.indexOf(":");
                            // Branches are keyed by the text before the first colon of the
                            // normalized form, and the rest is handed to that branch.
                            String currentIPv6Part = workStr.substring(0, delimIdx);
                            if (parserDTO.ipv6Parts.get(currentIPv6Part) != null) {
                                parserDTO.ipv6Parts.get(currentIPv6Part).merge(workStr.substring(delimIdx + 1), currentOrganizationName);
                            } else {
                                parserDTO.ipv6Parts.put(currentIPv6Part, new IPv6Part(workStr.substring(delimIdx + 1),
                                        currentOrganizationName));
                            }
                        } catch (Exception e) {
                            log.error("Exception occured while writing address " + workStr, e);
                            if (exitOnError) {
                                throw new ParserException("Exception occured while writing address " + workStr, e);
                            }
                        }
                    } else if (ValidationStatus.INVALID_IP_ADDRESS.equals(validStatus)) {
                        //IP as domain name or simply invalid value
                        try {
                            //count address
                            parserDTO.processedAddressesCount++;
                            //process
                            int delimIndex = workStr.lastIndexOf(".");
                            // Domains are grouped by their last label: a.b.edu is stored under edu
                            // as a.b. A name with no dot makes substring(0, -1) below throw, and
                            // the catch handles it.
                            String currentDomainPart = workStr.substring(delimIndex+1);
                            if (parserDTO.domainParts.get(currentDomainPart) != null) {
                                parserDTO.domainParts.get(currentDomainPart).merge(workStr.substring(0, delimIndex), 
                                        currentOrganizationName);
                            } else {
                                parserDTO.domainParts.put(currentDomainPart, new DomainPart(workStr.substring(0, delimIndex), 
                                        currentOrganizationName));
                            }
                        } catch (Exception e) {
                            log.error("Exception occured while writing address " + workStr, e);
                            if (exitOnError) {
                                throw new ParserException("Exception occured while writing address " + workStr, e);
                            }
                        }                         
                    } else {
                        // not valid or supported address
                        log.error("Unsupported validation method result: " + validStatus);
                        // With exitOnError false, a line with any other validation status is
                        // dropped after logging.
                        if (exitOnError) {
                            throw new ParserException("Unsupported validation method result: " + validStatus);
                        }
                    }
                }
            }
        } catch (IOException e) {
            log.error("Exception occured while reading file " + fileName, e);
            // Read failures always abort, whatever exitOnError says.
            throw new ParserException("Exception occured while reading file " + fileName, e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                // A close failure is only logged, so it never replaces the result or an earlier
                // exception.
                log.error("Couldn't close " + fileName + " file!", e);
            }
        }
        // Postprocessing works in place, so both branches return the same container object.
        return postprocess?postprocess(parserDTO):parserDTO;
    }
    
    @Override
    protected Logger getLogger() {
        return log;
    }
}
