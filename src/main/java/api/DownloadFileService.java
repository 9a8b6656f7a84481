package api;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 文件下载（歌词等）
 */
public interface DownloadFileService {

    /**
     * Fetches the file at the full url, streamed, starting at the byte given by range.
     */
    @Streaming
    @GET
    Observable<ResponseBody> downloadRange(@Header("RANGE") String range, @Url String url);
}
