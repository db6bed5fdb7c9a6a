/*
 * Sends test payloads to a partner's SOAP callback through Axis2 RPC. main runs only documentTest,
 * which builds a three-element argument array and passes it to callData. callData builds the
 * endpoint URI from the static host and hands off to remoteCall, which performs a blocking call
 * that expects one String back. transDataTest sends a whole file's bytes plus sender and target
 * identifiers in one call. fpTransDataTest instead cuts the file into chunks with readChunk and
 * makes one call per chunk, adding an end flag.
 */
package com.telrenex.element.dept.task;

import com.alibaba.fastjson.JSON;
import com.telrenex.common.utils.encode.EncodeUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.xml.namespace.QName;

import lombok.SneakyThrows;

import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.Options;
import org.apache.axis2.rpc.client.RPCServiceClient;

//对接测试
public class remoteCallTest {

private static String host = "10.3.3.55:8081/dept-api";


    /**
     * 调用远程方法
     *
     * @param appUri
     * @param methodName
     * @param obj
     * @param namespace
     * @return
     * @throws AxisFault
     */
    public static Object[] remoteCall(String appUri,String methodName, Object[] obj,String namespace) throws AxisFault {
        // invokeBlocking deserializes the reply by position against this array, so the result
        // holds one element, read as a String.
        Class[] returnTypes = new Class[] {String.class}; //rpc调用返回的参数类型
        RPCServiceClient serviceClient = null;
        serviceClient = new RPCServiceClient();
        Options options = serviceClient.getOptions();

        EndpointReference targetEpr = new EndpointReference(appUri);
        options.setTo(targetEpr);
        // The namespace and method name together must match the operation element the remote
        // service expects, or the call faults.
        QName opPrint = new QName(namespace, methodName);
        // Blocks until the reply arrives; an AxisFault is not caught here and propagates to the
        // caller.
        Object[] result = serviceClient.invokeBlocking(opPrint, obj, returnTypes);
      return result;
    }


    /**
     *  调用对方的数据回调接口，并打印返回结果
     */
    @SneakyThrows
    public static void callData(Object[] obj) {
        String namespace = "http://datasyn.partner.example";
        //对方提供的接口定义的方法名
        String methodName = "newDataCallback";
        String uri = "http://"+host+"/services/soap/NewDataCallback";
        // @SneakyThrows rethrows an AxisFault from remoteCall unchecked, so callers need no try
        // block and a failure ends the run.
        Object[] result = remoteCall(uri , methodName, obj, namespace);
        System.out.println("接口返回结果========" + JSON.toJSONString(result));
    }

    public static void main(String[] args) {
        documentTest();
    }

    /**
     * 通过文件下载地址报送数据
     */
    private static void documentTest() {

        String dataPath = "http://10.3.3.55:8081/ele-dept/0613-006.zip";
        String datatype ="1";
        String dh = "2023-Y-0001_165261306";
        // Arguments are positional: their order must match the remote operation's parameter order.
        Object[] data = {dataPath,datatype,dh};
        callData(data);
    }



    /*
    读取整个文件一次性向对方发送
     */
    private static void transDataTest() {


        try {
            String dataPath = "E:\\data\\document\\transTestData\\2024_02_29_20_40_27.zip";
            byte[] file = EncodeUtil.readFile(dataPath);
              String fileName="中央网脉测试正本解析001.zip";
            //填写自己的
            String appId ="appId001";
            String appName ="appName001";
            //填写目标
            String deptId="10000006";
            String deptName="测试部门甲";

            // The whole file is held in memory and sent as the first of six positional arguments.
            Object[] data = {file,fileName, appId,appName,deptId,deptName };
            callData(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /*
    根据文件 分片向对方发送
     */
    private static void fpTransDataTest() {

        try {
            String pcId = "7dff835f-6967-4cba-9f25-773587250b30";
            String dataPath = "E:\\data\\document\\transTestData\\2024_02_29_20_40_28.zip";
            String fileName="移交电子文件分片传输01.zip";
            //填写自己的
            String appId ="appId001";
            String appName ="appName001";
            //填写目标
            String deptId="10000001";
            String deptName="信息中心";
            Integer endFlag = null;
            String extInfo = null;
            //分片传输
            File file = new File(dataPath);
            int offset = 0;
            long fileSize = file.length();
            while (true) {
                byte[] fileData = readChunk(file, offset);
                // An empty array means offset reached the file length; for an empty file the loop
                // exits before any call is made.
                if (fileData.length == 0) {
                    break; // 文件读取完毕
                }
                // Marks the last chunk with 1. For 256000 bytes, chunks are 102400, 102400 and
                // 51200; at the third, 204800+51200 >= 256000, so endFlag is 1.
                endFlag =  offset + fileData.length >= fileSize ? 1 : 0;
                // The same pcId and file name go with every chunk of this transfer; only the data
                // and endFlag change.
                Object[] data = {fileData,fileName, appId,appName,deptId,deptName,endFlag,extInfo, pcId };
                callData(data);
                offset += fileData.length;
            }



        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens the file anew on each call, seeks to offset and returns at most 100 KB, closing the
     * file through try-with-resources.
     */
    public static byte[] readChunk(File file, int offset) throws IOException {
        int chunkSize= 100 * 1024; // 100KB;
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            raf.seek(offset);
            // Takes the smaller of the chunk size and the bytes left past offset; zero or a
            // negative value means nothing remains.
            int bytesRemaining = (int) Math.min(chunkSize, raf.length() - offset);
            if (bytesRemaining <= 0) {
                return new byte[0]; // 文件读取完毕
            }
            byte[] buffer = new byte[bytesRemaining];
            raf.read(buffer);
            return buffer;
        } catch (IOException e) {
            // Rethrows unchanged, so the caller's IOException handler sees the original failure.
            throw e;
        }
    }
}
