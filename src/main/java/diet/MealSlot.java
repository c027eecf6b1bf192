/*
 * Maps the numeric meal_id of replies to named slots, with ids 1 to 7 in declaration order.
 */
package diet;

public enum MealSlot {
    EARLY_MORNING(1),
    BREAKFAST(2),
    MID_MORNING(3),
    LUNCH(4),
    SNACK(5),
    DINNER(6),
    POST_DINNER(7);

    private int mealId;

    MealSlot(int mealId) {
        this.mealId=mealId;
    }

    /**
     * Linear scan of values(); for example, fromId(4) gives LUNCH, while 0 or 8 gives null.
     */
    public static MealSlot fromId(int id) {
        for (MealSlot slot : values()) {
            if (slot.getMealId() == id) {
                return slot;
            }
        }
        return null;
    }

    public int getMealId () { return mealId; }
}
