@echo off
rem Adds a network printer: add-printer.bat NAME IP
rem Creates a standard TCP/IP port named after the IP (RAW, port 9100) and a printer NAME on it.
set PRINTER_NAME=%1
set PRINTER_IP=%2
set DRIVER_NAME=Generic / Text Only
powershell -NoProfile -Command "if (-not (Get-PrinterPort -Name '%PRINTER_IP%' -ErrorAction SilentlyContinue)) { Add-PrinterPort -Name '%PRINTER_IP%' -PrinterHostAddress '%PRINTER_IP%' -PortNumber 9100 }; Add-Printer -Name '%PRINTER_NAME%' -DriverName '%DRIVER_NAME%' -PortName '%PRINTER_IP%'"
