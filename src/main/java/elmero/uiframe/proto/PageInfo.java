package elmero.uiframe.proto;

/**
 * Paging state of a list data factory. curPage is the number of pages loaded so far (the server's
 * 1-based page number of the last page), and more pages exist while curPage is below totalPage.
 */
public class PageInfo {
    public int curPage;
    public int totalPage;
    public int totalRows;

    public PageInfo() {
    }
}
