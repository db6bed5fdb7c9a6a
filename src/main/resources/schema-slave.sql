-- Schema of the SLAVE database: the real-name registry.
SELECT 1;
