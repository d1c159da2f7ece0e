/*
 * Shared SQL for the PLATNOSC_PODSTAWA triggers: a count of rows per ODPLATNOSC_ID, and an update
 * that sets the STATUS of one ODPLATNOSC row by id.
 */
package org.h2.trigger;

import org.h2.tools.TriggerAdapter;

abstract public class AbstractAfterPlatnoscPodstawaObliczenie extends TriggerAdapter {
    protected static String SELECT_PODSTAWA_WG_ODPLATNOSCI = "SELECT count(*) as rowcount FROM PLATNOSC_PODSTAWA pp WHERE pp.ODPLATNOSC_ID = ?";
    protected static String UPDATE_STATUS_ODPLATNOSCI = "UPDATE ODPLATNOSC o SET o.STATUS = ? WHERE o.ID = ?";
}
