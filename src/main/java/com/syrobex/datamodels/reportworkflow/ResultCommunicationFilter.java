package com.syrobex.datamodels.reportworkflow;

import com.syrobex.datamodels.reportworkflow.portal.OrderEventNotification;
import com.syrobex.lib.logging.DebugManager;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Filter controller class to use on a list of {@link ResultCommunication}.
 *
 * It takes a list of {@link ResultCommunication} and returns a modified list with the same initial
 * {@link ResultCommunication}s except the ones replaced by other instances treated as more relevant.
 */
public class ResultCommunicationFilter {
  /**
   * Filter the list of {@link ResultCommunication} to ensure only one critical result
   * per order (accession number).
   * The relevancy for a result communication is based on first the
   * {@link ResultCommunication} is incomplete, second the priority level exigency of the
   * {@link ResultCommunication} is greater, third the
   * {@link ResultCommunication} is the latest result communication.
   *
   * @param list List of {@link ResultCommunication}
   * @return a modified list
   */
  public static List<ResultCommunication> ensureOneCriticalResultPerOrder(
      List<ResultCommunication> list) {

    return ensureOneCriticalResultPerOrder(list, createPriorityLevelComparator());
  }

  /**
   * Filter the list of {@link ResultCommunication} to ensure only one critical result
   * per order (accession number).
   * The relevancy for a result communication is based on first the
   * {@link ResultCommunication} is incomplete, second the priority level exigency of the
   * {@link ResultCommunication} is greater, third the
   * {@link ResultCommunication} is the latest result communication.
   *
   * @param list List of {@link ResultCommunication}
   * @param comparator comparator used to find the most exigent result communication
   * @return a modified list
   */
  public static List<ResultCommunication> ensureOneCriticalResultPerOrder(
      List<ResultCommunication> list, Comparator<ResultCommunication> comparator) {

    // Keyed by accession number. A null accession number is a valid HashMap key, so all such
    // entries collapse into one. The result does not keep the input order.
    Map<String, ResultCommunication> map = new HashMap<String, ResultCommunication>();
    for (ResultCommunication resultCom : list) {
      String accNo = resultCom.getAccessionNumber();

      // The first entry for an accession number is kept as it is. Later entries compete against
      // whichever entry is currently held.
      if (!map.containsKey(accNo)) {
        map.put(accNo, resultCom);
        continue;
      }

      ResultCommunication resultCom1 = map.get(accNo);
      String msg = MessageFormat.format("Found multiple critical results for AccNo: {0}.\n\t{1}\n\t{2}",
                                        accNo, resultCom1, resultCom);
      DebugManager.getDefault().printWarning(msg);

      // The held entry is passed first. If completion, exigency and entered time all tie, the
      // later list element wins.
      ResultCommunication preferredCr = selectPrimaryCriticalResult(resultCom1, resultCom, comparator);
      map.put(accNo, preferredCr);

      msg = MessageFormat.format("Selected primary critical result: {0}", preferredCr);
      DebugManager.getDefault().printWarning(msg);
    }

    // Returns a new list on each call and never modifies the input. An empty input gives an empty
    // list.
    return new ArrayList<ResultCommunication>(map.values());
  }

  /**
   * Filter the list of {@link OrderEventNotification} to ensure only one critical result
   * notification per order (accession number).
   * The relevancy for a result communication is based on first the
   * {@link ResultCommunication} is incomplete, second the priority level exigency of the
   * {@link ResultCommunication} is greater, third the
   * {@link ResultCommunication} is the latest result communication.
   * Only apply to {@link OrderEventNotification} who has a critical result.
   *
   * @param notifications List of {@link OrderEventNotification}
   * @return a modified list
   */
  public static List<OrderEventNotification> ensureOneNotificationPerOrder(
      List<OrderEventNotification> notifications) {

    Map<String, OrderEventNotification> map = new HashMap<String, OrderEventNotification>();
    for (OrderEventNotification orderEventNotification : notifications) {
      String accNo = orderEventNotification.getOrderEvent().getAccessionNumber();

      // The first notification seen is kept even if it has no critical result. Only a later
      // notification that has one can displace it.
      if (!map.containsKey(accNo)) {
        map.put(accNo, orderEventNotification);
      } else if (orderEventNotification.getCriticalResult() == null) {
        // Nothing to do. Only apply to critical result.
      } else if (map.get(accNo).getCriticalResult() == null) {
        // So existing OrderEventNotification is not a critical one. Use this instead.
        map.put(accNo, orderEventNotification);
      } else {
        OrderEventNotification oen1 = map.get(accNo);
        String msg =
            MessageFormat
                .format("Found multiple critical result notifications for AccNo: {0}.\n\t{1}\n\t{2}",
                        accNo, oen1, orderEventNotification);
        DebugManager.getDefault().printWarning(msg);

        // Always uses the priority-level comparator, because this method takes no comparator.
        ResultCommunication preferredCr =
            selectPrimaryCriticalResult(oen1.getCriticalResult(), orderEventNotification
                .getCriticalResult());
        // The selection returns one of its two arguments. If the two critical results are equal by
        // equals(), the notification already held is kept.
        if (oen1.getCriticalResult().equals(preferredCr)) {
          map.put(accNo, oen1);
        } else {
          map.put(accNo, orderEventNotification);
        }

        msg = MessageFormat.format("Selected primary critical result: {0}", preferredCr);
        DebugManager.getDefault().printWarning(msg);
      }
    }
    return new ArrayList<OrderEventNotification>(map.values());
  }

  /**
   * Selects the "primary" {@link ResultCommunication} from two {@link ResultCommunication}s.
   *
   * The primary {@link ResultCommunication} is based on the following order
   * of relevancy.
   * - first is the non-completed.
   * - second is priority level with higher exigency.
   * - third is the most recent.
   *
   * @return Primary {@link ResultCommunication}
   */
  static ResultCommunication selectPrimaryCriticalResult(ResultCommunication resultCom1,
                                                                 ResultCommunication resultCom2) {
    return selectPrimaryCriticalResult(resultCom1, resultCom2, createPriorityLevelComparator());
  }

  /**
   * Selects the "primary" {@link ResultCommunication} from two {@link ResultCommunication}s.
   *
   * The primary {@link ResultCommunication} is based on the following order
   * of relevancy.
   * - first is the non-completed.
   * - second is priority level with higher exigency.
   * - third is the most recent.
   *
   * @return Primary {@link ResultCommunication}
   */
  static ResultCommunication selectPrimaryCriticalResult(ResultCommunication resultCom1,
                                                          ResultCommunication resultCom2,
                                                          Comparator<ResultCommunication> comparator) {

    ResultCommunication preferredCr = null;

    // The order of these checks sets the precedence. A pending result beats a more exigent
    // completed one, and exigency beats recency. Each step returns null only on a tie, which
    // passes the decision to the next step.
    preferredCr = findPendingCriticalResult(resultCom1, resultCom2);
    if (preferredCr != null) {
      return preferredCr;
    }

    preferredCr = findMostExigentCriticalResult(resultCom1, resultCom2, comparator);
    if (preferredCr != null) {
      return preferredCr;
    }

    preferredCr = findMostRecentCriticalResult(resultCom1, resultCom2);
    if (preferredCr != null) {
      return preferredCr;
    }

    // If the code reaches here this means that we have a big issue...this should never happen.
    String errorMsg = MessageFormat.format(
        "Failed to identify the primary critical results:\nCR1: {0},\nCR2: {1}", resultCom1,
        resultCom2);
    // The recency step always returns one of its arguments, so the steps above never let this
    // throw be reached.
    throw new IllegalStateException(errorMsg);
  }

  /**
   * Returns the pending CR between two crs.
   *
   * @return pending {@link ResultCommunication}
   */
  static ResultCommunication findPendingCriticalResult(ResultCommunication resultCom1,
                                                              ResultCommunication resultCom2) {
    ResultCommunication preferredCr = null;

    // Null when both are completed or both are pending, so the caller moves on to exigency.
    if (!resultCom1.isCompleted() && resultCom2.isCompleted()) {
      preferredCr = resultCom1;
    } else if (resultCom1.isCompleted() && !resultCom2.isCompleted()) {
      preferredCr = resultCom2;
    }

    return preferredCr;
  }

  /**
   * Returns the most exigent CR between two crs
   *
   * @return exigent {@link ResultCommunication}
   */
  static ResultCommunication findMostExigentCriticalResult(ResultCommunication resultCom1,
                                                                  ResultCommunication resultCom2,
                                                                  Comparator<ResultCommunication> comparator) {
    ResultCommunication preferredCr = null;

    // A negative value prefers resultCom2 and a positive value prefers resultCom1. Zero is a tie
    // and yields null.
    int cmpValue = comparator.compare(resultCom1, resultCom2);
    if (cmpValue < 0) {
      preferredCr = resultCom2;
    } else if (cmpValue > 0) {
      preferredCr = resultCom1;
    }

    return preferredCr;
  }

  /**
   * Returns the most recent CR between two crs
   *
   * @return recent {@link ResultCommunication}
   */
  static ResultCommunication findMostRecentCriticalResult(ResultCommunication resultCom1,
                                                                 ResultCommunication resultCom2) {
    ResultCommunication preferredCr = null;
    // Date.after is strict, so equal entered times pick resultCom2. A null entered time throws
    // NullPointerException.
    if (resultCom1.getEnteredTime().after(resultCom2.getEnteredTime())) {
      preferredCr = resultCom1;
    } else {
      preferredCr = resultCom2;
    }
    return preferredCr;
  }

  /**
   * The arguments are reversed in the comparison, so a lower exigency number ranks as more
   * exigent. Example: exigency 1 against 3 gives 3.compareTo(1) > 0, so the result with 1 is kept.
   * A result without a level or exigency throws NullPointerException.
   */
  public static Comparator<ResultCommunication> createPriorityLevelComparator() {
    return new Comparator<ResultCommunication>() {
      @Override
      public int compare(ResultCommunication resultCom1, ResultCommunication resultCom2) {
        return resultCom2.getLevel().getExigency().compareTo(resultCom1.getLevel().getExigency());
      }
    };
  }

  /**
   * Only priority "1" ranks higher. Every other value, null included, ties with any other non-"1"
   * value. Example: "1" against "2" gives 1, and "2" against "3" gives 0.
   */
  public static Comparator<ResultCommunication> createLegacyPriorityComparator() {
    return new Comparator<ResultCommunication>() {
      @Override
      public int compare(ResultCommunication resultCom1, ResultCommunication resultCom2) {
        int retVal;
        if ("1".equals(resultCom1.getPriority())) {
          if ("1".equals(resultCom2.getPriority())) {
            retVal = 0;
          } else {
            retVal = 1;
          }
        } else {
          if ("1".equals(resultCom2.getPriority())) {
            retVal = -1;
          } else {
            retVal = 0;
          }
        }

        return retVal;
      }
    };
  }
}
