/*
 * Declares a GET whose @Url argument is the full download address.
 */
package mobi.alriro.sysdownloader;

import okhttp3.ResponseBody;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.Url;

public interface FileDownloadService {
    @GET
    Call<ResponseBody> downloadFile(@Url String fileUrl);
}
