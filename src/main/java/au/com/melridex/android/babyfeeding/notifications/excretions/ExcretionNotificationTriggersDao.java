/*
 * Data access contract for stored excretion duration triggers: list them, remove one by id, add
 * one and count them.
 */
package au.com.melridex.android.babyfeeding.notifications.excretions;

import java.util.List;

public interface ExcretionNotificationTriggersDao {

    List<ExcretionsNotificationTrigger> getAll();

    void delete(Long id);

    void create(ExcretionsNotificationTrigger trigger);

    int getCount();
}
