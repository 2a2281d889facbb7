/*
 * Immutable event that carries the restaurant id from a successful login reply.
 */
package fr.rentania.login;

public class EventLogin {

    private String restaurantId = null;

    public EventLogin(String restaurantId) {
        this.restaurantId = restaurantId;
    }

    public String getRestaurantId() {
        return restaurantId;
    }
}
