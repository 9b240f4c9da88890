package pl.edu.sybeto.yadda.elsevier.utils;

import java.text.DateFormat;
import java.util.Collection;

import org.springframework.util.StringUtils;

import pl.edu.sybeto.ceon.search.model.query.SearchCriterion;
import pl.edu.sybeto.ceon.search.model.query.SearchOperator;
import pl.edu.sybeto.ceon.search.model.query.criteria.BooleanCriterion;
import pl.edu.sybeto.ceon.search.model.query.criteria.FieldCriterion;
import pl.edu.sybeto.ceon.search.model.query.criteria.FieldRangeCriterion;
import pl.edu.sybeto.ceon.search.model.query.criteria.FilterCriterion;
import pl.edu.sybeto.yadda.elsevier.parser.ElsevierTitleGroupParser.JournalEntry;
import pl.edu.sybeto.yadda.elsevier.parser.ElsevierTitleGroupParser.TitleGroupEntry;

/**
 * Utils for conversions in context of {@link TitleGroupEntry}, BBQ conversions
 * and others
 *
 */
public abstract class BBQ4TitleGroupUtils {

    /** Delimiter of titlegroup ids in full filter name. */
    public static final String BBQ_FILTER_NAME_TITLEGROUPS_DELIM = "$";
    
    public static final String F_JOURNAL_ISSN = "issn";
    
    public static final String F_NUMBER_PUBL_DATE = "publdate";
    
    /**
     * Builds full filter name of multiple title groups ids.
     * 
     * @param titlegroups list of titlegroups entries (or ids).
     * 
     * @return full filter name, or <b>null</b> in case of no titlegroups specification.
     */
    public static String buildFilterName(Collection<String> titlegroups) {
        if (titlegroups == null || titlegroups.size() == 0)
            return null;
        // Ids are joined with $, so [a, b] gives a$b. An id that itself contains $ comes back as
        // two ids when read back.
        return StringUtils.collectionToDelimitedString(titlegroups, BBQ_FILTER_NAME_TITLEGROUPS_DELIM);
    }

    /**
     * Builds full filter name of multiple title groups ids.
     * 
     * @param names array of titlegroups entries (or ids).
     * 
     * @return full filter name, or <b>null</b> in case of no titlegroups specification.
     */
    public static String buildFilterName(String[] names) {
        if (names == null || names.length == 0)
            return null;
        return StringUtils.arrayToDelimitedString(names, BBQ_FILTER_NAME_TITLEGROUPS_DELIM);
    }
    

    /**
     * Retrieves titlegroups list from filter name.
     * 
     * @param filterName full name of a filter containing titlegroups ids
     *  
     * @return titlegroups array.
     */
    public static String[] getTitleGroupsFromBBQFilterName(String filterName) {
        if (filterName == null)
            return null;

        // Tokens are trimmed and empty ones are dropped, so a$$b gives [a, b]; order is kept.
        return StringUtils.tokenizeToStringArray(filterName, BBQ_FILTER_NAME_TITLEGROUPS_DELIM);
    }
    
    /**
     * Checks whether boolean criterion is null or contains no criteria.
     * @param bc criterion to check
     * @return true if criterion is empty
     */
    public static boolean isEmpty(BooleanCriterion bc) {
        // A null criteria list counts as empty, the same as a list with no criteria.
        if (bc==null || bc.getCriteria()==null || bc.getCriteria().size() == 0) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Generates licence filter criterion for license access scheme from titlegroup entries.
     * @param titlegroups titlegroup ids
     * @return BBQ expressed in {@link BooleanCriterion}.
     */
    public static BooleanCriterion generateBBQ(String[] titlegroups) {
        if (titlegroups == null || titlegroups.length <= 0) {
            return null;
        }
        BooleanCriterion result = new BooleanCriterion();
        for (String titlegroupName : titlegroups) {
            // Each id becomes a license term, combined with OR: id tg1 matches
            // license:aas.security.license.elsevier:titlegroup:tg1.
            FieldCriterion fieldCrit = new FieldCriterion("license",
                "license:aas.security.license.elsevier:titlegroup:" + titlegroupName);
            result.addCriterion(fieldCrit, SearchOperator.OR);
        }
        return result;
    }
    
    /**
     * Generates filter containing BBQ with titlegroups. 
     * 
     * @param entries titlegroup entries
     * @param dateFormat format of publication dates
     * @return BBQ or null if no criterion was generated
     */
    public static BooleanCriterion generateBBQ(TitleGroupEntry[] entries, DateFormat dateFormat) {
        if (entries == null || entries.length == 0) {
            return null;
        }
        BooleanCriterion result = new BooleanCriterion();
        SearchCriterion bbqPart;
        for (TitleGroupEntry entry : entries) {
            // Entries without journals add nothing.
            if ((bbqPart = generateBBQPart(entry, dateFormat)) != null) {
                result.addCriterion(bbqPart, SearchOperator.OR);
            }
        }
        // Returns null instead of an empty criterion when no entry contributed a part.
        return isEmpty(result)?null:result;
    }
    
    /**
     * Converts {@link TitleGroupEntry} to {@link SearchCriterion}
     * without wrapping in {@link FilterCriterion}.
     * 
     * @param entry source entry
     * @param dateFormat format of publication dates
     * @return criterion or null if entry has no journals
     */
    protected static SearchCriterion generateBBQPart(TitleGroupEntry entry, DateFormat dateFormat) {
        if (entry == null || entry.getJournals() == null || entry.getJournals().size() == 0) {
            return null;
        }
        BooleanCriterion result = new BooleanCriterion();
        SearchCriterion bbqPart;
        for (String journalKey : entry.getJournals().keySet()) {
            // Journals of one title group are alternatives, so any one matching ISSN suffices.
            if ((bbqPart=generateBBQPart(entry.getJournals().get(journalKey), dateFormat)) != null) {
                //add with OR
                result.addCriterion(bbqPart, SearchOperator.OR);
            }
        }
        return result;
    }
    
    protected static SearchCriterion generateBBQPart(JournalEntry entry, DateFormat df) {
        if (entry == null || entry.getIssn() == null) {
            return null;
        }
        // The date format is used only when a date is present, so df may be null for journals
        // without dates.
        if (entry.getDateFrom() == null && entry.getDateTo() == null) {
            //simple field criterion with issn
            return new FieldCriterion(F_JOURNAL_ISSN, entry.getIssn());
        } else {
            //composite boolean criterion with date conditions
            BooleanCriterion result = new BooleanCriterion();
            // Both the ISSN and the date range must match.
            result.setOperator(SearchOperator.AND);
            //issn criterion
            result.addCriterion(new FieldCriterion(F_JOURNAL_ISSN, entry.getIssn()));
            //date range criterion
            result.addCriterion(new FieldRangeCriterion(F_NUMBER_PUBL_DATE, 
                    entry.getDateFrom()!=null?df.format(entry.getDateFrom()):null, 
                    entry.getDateTo()!=null?df.format(entry.getDateTo()):null,
                    true));
            return result;
        }
    }
    
    /**
     * Check if two filter criteria are equal.
     */
    public static boolean equals(FilterCriterion fc1, FilterCriterion fc2) {
        if (fc1 == fc2) {
            return true;
        }
        if (fc1 == null) {
            return false;
        }
        if (fc2 == null) {
            return false;
        }

        // Names are compared null-safely, so two null names count as equal.
        if (!org.apache.commons.lang.StringUtils.equals(fc1.getName(), fc2.getName()))
            return false;

        return equals(fc1.getCriterion(), fc2.getCriterion());
    }

    /**
     * Checks if two queries are equal.
     */
    public static boolean equals(SearchCriterion sc1, SearchCriterion sc2) {
        // Two nulls are equal; otherwise equality is decided by sc1.equals.
        if (sc1 == null) {
            if (sc2 != null)
                return false;
        } else {
            if (sc2 == null)
                return false;
            if (!sc1.equals(sc2))
                return false;
        }
        return true;
    }
}
