/*
 * Storage contract for duration-based pumping triggers: list, add, remove by id, and count.
 */
package au.com.melridex.android.babyfeeding.notifications.pumpings;

import java.util.List;

public interface PumpingNotificationTriggersDao {

    List<PumpingNotificationTrigger> getAll();

    void delete(Long id);

    void create(PumpingNotificationTrigger trigger);

    int getCount();


}
