package com.starmicronics.cloudservices;

/**
 * Outcome of a cloud call; title and message are what the user is shown when it failed.
 */
class ApiResult {
    private final boolean success;
    private final String title;
    private final String message;

    ApiResult(boolean success, String title, String message) {
        this.success = success;
        this.title = title;
        this.message = message;
    }

    boolean isSuccess() {
        return success;
    }

    String getTitle() {
        return title;
    }

    String getMessage() {
        return message;
    }
}
