/*
 * Holds four manual calls to a government-document extraction service. Each one checks that a
 * local sample file can be opened, posts it as a multipart upload, then prints and returns the raw
 * response body. The methods differ only in the sample file, the endpoint path and the declared
 * media type and filename, and main runs just the OFD call. Every exception, including a missing
 * file, is caught and printed, after which the method returns an empty string.
 */
package com.telrenex.element.dept.task;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

public class Test {

    //POST /extract/gov-doc/pdf
    public static String sendGetPdfFile(){

        // Returned unchanged, as an empty string, when any step in the try block throws.
        String sResponse = "";
        //创建发送数据的客户端
        try(CloseableHttpClient httpClient = HttpClients.createDefault()){

            HttpPost httpPost = new HttpPost("http://extract-host.example:8010/uniscan-service/extract/gov-doc/pdf");


            MultipartEntityBuilder builder = MultipartEntityBuilder.create();

            //设置传输的内容编码格式
            builder.setCharset(Charset.forName("utf-8"));



            //普通pdf
            File f = new File("D:\\模拟公文\\放假通知.pdf");
            //打开文件流，文件不存在时抛出异常
            new FileInputStream(f).close();

            System.out.println("上传pdf格式公文"+f.getName());
            // The part is always named file and uploaded under the fixed name test.pdf, whatever
            // the local file is called.
            builder.addBinaryBody("file", f, ContentType.create("application/pdf"), "test.pdf");
            HttpEntity multipart = builder.build();

            //把文件放入发送的请求中
            httpPost.setEntity(multipart);
            //声明一个响应对象
            CloseableHttpResponse response = null;
            //将请求发送给识别接口，并将结果返回给response
            response = httpClient.execute(httpPost);

            // The body is read without checking the status code, so an error reply is returned
            // like any other text.
            HttpEntity responseEntity = response.getEntity();

            //获取返回的内容
            sResponse = EntityUtils.toString(responseEntity, "UTF-8");

            System.out.println(sResponse);

        }catch(Exception e){
            e.printStackTrace();
        }

        return sResponse;
    }

    //POST /extract/gov-doc/image
    public static String sendGetImageFile(){

        String sResponse = "";
        //创建发送数据的客户端
        try(CloseableHttpClient httpClient = HttpClients.createDefault()){

            // Image uploads go to the image endpoint rather than the pdf one.
            HttpPost httpPost = new HttpPost("http://extract-host.example:8010/uniscan-service/extract/gov-doc/image");


            MultipartEntityBuilder builder = MultipartEntityBuilder.create();

            //设置传输的内容编码格式
            builder.setCharset(Charset.forName("utf-8"));



            //图片公文
            File f = new File("D:\\模拟公文\\2022综字4号示例单位2022年端午节放假及相关工作要求的通知.jpg");

            //打开文件流，文件不存在时抛出异常
            new FileInputStream(f).close();

            System.out.println("上传图片格式公文"+f.getName());
            // Sent with the same PDF media type and test.pdf name as the PDF uploads; only the
            // endpoint path differs from sendGetPdfFile.
            builder.addBinaryBody("file", f, ContentType.create("application/pdf"), "test.pdf");
            HttpEntity multipart = builder.build();

            //把文件放入发送的请求中
            httpPost.setEntity(multipart);
            //声明一个响应对象
            CloseableHttpResponse response = null;
            //将请求发送给识别接口，并将结果返回给response
            response = httpClient.execute(httpPost);

            HttpEntity responseEntity = response.getEntity();

            //获取返回的内容
            sResponse = EntityUtils.toString(responseEntity, "UTF-8");

            System.out.println(sResponse);

        }catch(Exception e){
            e.printStackTrace();
        }

        return sResponse;
    }


    /**
     * Posts to the same pdf endpoint as sendGetPdfFile; only the sample file, a PDF containing
     * images, differs.
     */
    public static String sendGetPdfWithImageFile(){

        String sResponse = "";
        //创建发送数据的客户端
        try(CloseableHttpClient httpClient = HttpClients.createDefault()){

            HttpPost httpPost = new HttpPost("http://extract-host.example:8010/uniscan-service/extract/gov-doc/pdf");


            MultipartEntityBuilder builder = MultipartEntityBuilder.create();

            //设置传输的内容编码格式
            builder.setCharset(Charset.forName("utf-8"));



            //含图片的pdf
            File f = new File("D:\\模拟公文\\2022综字4号示例单位2022年端午节放假及相关工作要求的通知.pdf");

            //打开文件流，文件不存在时抛出异常
            new FileInputStream(f).close();

            System.out.println("上传pdf中有图片格式公文"+f.getName());
            builder.addBinaryBody("file", f, ContentType.create("application/pdf"), "test.pdf");
            HttpEntity multipart = builder.build();

            //把文件放入发送的请求中
            httpPost.setEntity(multipart);
            //声明一个响应对象
            CloseableHttpResponse response = null;
            //将请求发送给识别接口，并将结果返回给response
            response = httpClient.execute(httpPost);

            HttpEntity responseEntity = response.getEntity();

            //获取返回的内容
            sResponse = EntityUtils.toString(responseEntity, "UTF-8");

            System.out.println(sResponse);

        }catch(Exception e){
            e.printStackTrace();
        }

        return sResponse;
    }


    //POST /extract/gov-doc/ofd
    public static String sendGetOfdFile(){

        String sResponse = "";
        //创建发送数据的客户端
        try(CloseableHttpClient httpClient = HttpClients.createDefault()){

            HttpPost httpPost = new HttpPost("http://extract-host.example:8010/uniscan-service/extract/gov-doc/ofd");


            MultipartEntityBuilder builder = MultipartEntityBuilder.create();

            //设置传输的内容编码格式
            builder.setCharset(Charset.forName("utf-8"));

            //ofd公文
            File f = new File("D:\\模拟公文\\报告.ofd");


            //打开文件流，文件不存在时抛出异常
            new FileInputStream(f).close();


            System.out.println("上传ofd格式公文"+f.getName());
            // OFD uploads declare application/ofd and the name test.ofd, the only variant not
            // labelled as PDF.
            builder.addBinaryBody("file", f, ContentType.create("application/ofd"), "test.ofd");
            HttpEntity multipart = builder.build();

            //把文件放入发送的请求中
            httpPost.setEntity(multipart);
            //声明一个响应对象
            CloseableHttpResponse response = null;
            //将请求发送给识别接口，并将结果返回给response
            response = httpClient.execute(httpPost);

            HttpEntity responseEntity = response.getEntity();

            //获取返回的内容
            sResponse = EntityUtils.toString(responseEntity, "UTF-8");

            System.out.println(sResponse);

        }catch(Exception e){
            e.printStackTrace();
        }

        return sResponse;
    }


    /**
     * Runs only the OFD upload; the other three methods run only when called directly.
     */
    public static void main(String[] args) {
        sendGetOfdFile();

    }

}
