package core.utility.dialog;

/**
 * The length limit of a dialog's text field, shown as a counter under it.
 */
class TextCount {
    int limit = -750511;

    TextCount(int limit) {
        this.limit = limit;
    }
}
