/*
 * Starts the Spring Boot application with discovery-client registration enabled and the ad-counter
 * Feign client annotation applied, which the counter facade used by the service layer sits
 * alongside.
 */
package cn.lorleto.ado.analysis.bridge;

import cn.lorleto.ado.ad.counter.api.facade.v1.EnableAdCounterFeignClients;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.client.discovery.EnableDiscoveryClient;

@EnableDiscoveryClient
@SpringBootApplication
@EnableAdCounterFeignClients
public class AnalysisBridgeApplication {
  public static void main(String[] args) {
    SpringApplication.run(AnalysisBridgeApplication.class, args);
  }
}
