package contract;

/**
 * What a request for the next or previous chapter led to. status 1: the chapter is loading;
 * 2: there is no such chapter; 3: nothing was done (another load runs or loading is blocked);
 * 4: the chapter must be bought first, and price, title and chapterId describe it.
 */
public class LoadState {

    public int status;
    public int price;
    public String title;
    public String chapterId;

    /**
     * This leaves price at 0 and title and chapterId null.
     */
    public LoadState(int status) {
        this.status = status;
    }

    public LoadState(int status, int price, String title, String chapterId) {
        this.status = status;
        this.price = price;
        this.title = title;
        this.chapterId = chapterId;
    }
}
